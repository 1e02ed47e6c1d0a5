/*
 * Shows a form saying the game credit is used up, with a single Back command; choosing it shuts
 * the midlet down.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

class AdScreen extends Form implements CommandListener
{
	private final LabyrinthAdv midlet;
	public AdScreen(LabyrinthAdv midlet)
	{
		super("LabyrinthAdv");
		this.midlet = midlet;
		append("Your game credit has been expended. Please download this game again or try a new game from the Mobile GameZone!");
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}
	public void commandAction(Command c, Displayable d)
	{
		// Any exception from destroyApp is swallowed, so notifyDestroyed still runs.
		try { midlet.destroyApp(false); } catch (Exception e) {}
		midlet.notifyDestroyed();
	}
}
