/**
 * Holds the German user-facing strings as public static fields; NameInputForm reads its title,
 * field label and command label from here.
 */
public abstract class Texts
{
  /**
   * Umlauts are written as Unicode escapes so the source stays plain ASCII.
   */
  public static String backLabel = "Zur\u00FCck";
  public static String okLabel = "Ok";
  public static String enterNameLabel = "Namen eingeben";

  public static String highscoreLabel = "Highscore";
  public static String menuLabel = "Men\u00FC";
  public static String versionLabel = "Version: ";

  public static String introText =
    "(T)Raumschiff Surprise - Periode 1\n"
    + "Meisterbeamer\n\n";

  /**
   * Built by joining string literals with \n line breaks; the compiler concatenates them into one
   * constant.
   */
  public static String aboutText =
    "\u00A9 2004 Sample Pictures\n"
    + "www.movie-site.example\n\n"
    + "Published by\n"
    + "Sample Publishing Ltd\n"
    + "www.publisher.example\n\n"
    + "Developed by Sample Studio\n"
    + "www.studio.example\n\n"
    + "Am 22.7. ist Schluss mit Eierschaukeln!\n\n"
    + "Dann gibt es zum Filmstart von \"(T)Raumschiff Surprise - Periode 1\" den "
    + "ultimativen Taxi-Shooter bei allen Portalen und Mobilfunk-Providern und das "
    + "PC-Game \u00FCberall im Handel. Blasen Sie den Marstruppen mal so richtig "
    + "den Marsch!";
  
  /**
   * Explains play: repeat the shown sequence with keys 1, 2 and 3 after picking an easy or hard
   * class; these keys match the digit bits the screen records.
   */
  public static String helpText =
    "Stellen Sie Ihr Talent als Meisterbeamer unter Beweis!\n\n"
    + "Ihre Aufgabe: Spielen Sie im Beamraum die Folge nach, die Ihnen vorgef\u00FChrt wird.\n\n"
    + "Funktionen: Nach der Auswahl der Beamklasse \"Business\" (leicht) oder \"Economy\" (schwer) wird die Folge vorgespielt. "
    + "Nachspielen mit den Tasten (1), (2) und (3). Je l\u00E4nger die Folge wird und je schneller Sie reagieren, desto mehr Punkte gibt es.";
}
