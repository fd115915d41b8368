/*
 * Form that asks for a name after a high score. Its single OK command stores the score in the
 * given slot and saves it. It then calls game.showHighscore and returns to the previous screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class NameInputForm extends Form implements CommandListener
{
  Displayable previous;
  TextField nameField;
  int slot;
  int score;
  GameLoop game;

  public NameInputForm(Displayable previous, int slot, int score, GameLoop game)
  {
    super(Texts.highscoreLabel);
    this.previous = previous;
    this.slot = slot;
    this.score = score;
    this.game = game;
    // The name field accepts at most 10 characters.
    nameField = new TextField(Texts.enterNameLabel, null, 10, TextField.ANY);
    append(nameField);
    addCommand(new Command(Texts.okLabel, Command.BACK, 1));
    setCommandListener(this);
  }

  public void commandAction(Command command, Displayable displ)
  {
    // Runs for the form's only command and saves even an empty name, writing to the record store
    // immediately.
    HighScores.addScore(slot, score, nameField.getString(), true);
    game.showHighscore();
    GameLoop.getGame().show(previous);
  }
}
