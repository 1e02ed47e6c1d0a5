import javax.microedition.lcdui.Graphics;

/**
  * Thread class of GameCanvas handling display update in Labyrinth
  * When it has instanced, start() is needed.
  */
class CanGameThread extends Thread
{
	/** Owner CanGame */
	private CanGame game;

	/** Activation flag which maintains the thread */
	public boolean alive;

	/** Constructor */
	public CanGameThread(CanGame game)
	{
		this.game = game;

		DebugPrint.println("*** CanGameThread invoked.");

		alive = true;
	}

	public void start()
	{
		super.start();
		DebugPrint.println("*** CanGameThread.start");
	}

	public void run()
	{
		// alive is checked once per loop, so after kill() one more roll() can still follow the
		// current sleep.
		while(alive)
		{
			// wait for 2 seconds
			try{Thread.sleep(2000);}catch(InterruptedException e){}
			game.roll();
		}
	}

	public void update(Graphics g)
	{
		game.paint(g);
	}

	/** It is called from a parent and stops an interior run. */
	public void kill()
	{
		DebugPrint.println("*** CanGameThread.kill");
		alive = false;
	}
}
