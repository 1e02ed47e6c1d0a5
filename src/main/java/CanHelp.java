/*
 * Builds a form whose body is the help text, added piece by piece with append; start() makes the
 * form the current screen on the display passed to the constructor.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

public class CanHelp extends Form
{
	private Display display;
	public CanHelp(Display d)
	{
		super("[How to play]");
		display = d;

		DebugPrint.println("** CanHelp constructor.");

		// Each append adds a separate string item. The pieces read as one paragraph only because
		// each ends with a trailing space.
		append("This game is about venturing into a labyrinth and looking for precious gems. ");
		append("Using the latest state-of-the-art radar, you can roughly know which direction is the inside of the labyrinth. ");
		append("To proceed to the next area of the labyrinth, you need to find the cave ");
		append("(As you near the cave, the radar color will change from blue > green > red). ");
		append("Collect the gems that are scattered around the labyrinth and the Electric Stones will increase the radar power. ");
		append("When the power of the radar runs out, it will be the end of the search. ");
		append("Ranking will depend on the number of gems gathered as well as how far into the labyrinth you have ventured.");
	}

	public void start()
	{
		display.setCurrent(this);
	}
}
