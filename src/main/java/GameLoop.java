/*
 * Drives the game at about ten frames per second. start() launches a thread that runs run(), which
 * loads resources, counts idle time, turns state codes into screens through enterState, passes
 * keys to components through update, and repaints. Every screen is built from one shared, ordered
 * array of Component sprites: paint() draws them in order, and update() polls them for keys and
 * result codes. Removals are queued and applied by flushRemovals under the object's lock. The int
 * state ties the steps together: negative values mark loading, splash and waiting screens, 0 marks
 * play or an open overlay, and values from 4096 up are requests that enterState acts on in the
 * next frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

class GameLoop implements Runnable {
   /**
    * Static controller, used to quit, to show the name form and, on the info screen, cast to
    * MIDlet to read an application property.
    */
   private static GameController game;
   /**
    * The canvas must also implement KeyState, since start() and update() cast it to read keys.
    */
   private static Canvas canvas = null;
   private static GameEffects effects = null;
   /**
    * run() compares this field with its own thread on every frame, so setting it to null in stop()
    * ends the loop after the current frame.
    */
   private volatile Thread loopThread = null;
   /**
    * Shared by run() and moveCursorTo, which both aim for 100 ms frames.
    */
   private volatile int sleepTime = 0;
   private volatile boolean paused = false;
   /**
    * Set on the first frame the canvas is visible, so a canvas that has not yet been shown does
    * not pause the loop.
    */
   private volatile boolean wasShown = false;
   /**
    * -3 while loading, -2 on the splash, -1 on a screen waiting for input, 0 during play or while
    * an overlay is open, 3 at game over and 4 to quit. Values from 4096 up are screen requests.
    */
   private volatile int state;
   /**
    * Grows by 100 per frame on timed screens. handleInput may jump it past the 5000 limit to skip
    * ahead.
    */
   private volatile int idleTime = 0;
   /**
    * Capacity of both sprites and removed. addSprite ignores a sprite once this many are present.
    */
   private static int MAX_SPRITES = 64;
   /**
    * The active menu or overlay. While it is set during play, only it receives keys, and its
    * result replaces state.
    */
   private volatile Component menuBar;
   /**
    * Paint and input order: later entries are drawn over earlier ones. Static, so every
    * constructor call resets the one shared array.
    */
   private static Component[] sprites;
   /**
    * Sprites waiting to be taken out of sprites on the next flushRemovals.
    */
   private static Component[] removed;
   private static volatile int spriteCount;
   private static volatile int removedCount;
   private PlayField playField;
   private ArrowBar cursor;
   private Image topImage;
   private Image leftImage;
   private Image rightImage;
   private Image loadingImage;
   /**
    * Percentage from 0 to 100, scaled onto barWidth in paint.
    */
   private int loadProgress = 0;
   private final int offsetStep = 5;
   private final int loadingX = 40;
   private final int loadingY = 70;
   private final int loadingBarX = 47;
   private final int barY = 128;
   private final int barWidth = 82;
   private final int barHeight = 2;
   private final int soundIconX = 73;
   private final int soundIconY = 55;
   /**
    * Codes from 4096 up are never counted as idle. run() passes them to enterState in the very
    * next frame.
    */
   private final int STATE_CLASS_MENU = 4096;
   private final int STATE_HIGHSCORE = 4097;
   private final int STATE_SOUND_TOGGLE = 4098;
   private final int STATE_HELP = 4099;
   private final int STATE_INFO = 4100;
   private final int STATE_TEASER = 4101;
   private final int STATE_CONTINUE = 4352;
   private final int STATE_LEAVE_GAME = 4353;
   private final int STATE_MAIN_MENU = 4480;
   private final int STATE_PLAY_AGAIN = 4481;
   private final int STATE_START_GAME = 4608;
   private final int STATE_START_GAME_HARD = 4609;

   /**
    * Resets the shared sprite arrays and starts in the loading state, which run() handles on its
    * first frame.
    */
   public GameLoop(Canvas targetCanvas, GameEffects effects) {
      canvas = targetCanvas;
      GameLoop.effects = effects;
      this.idleTime = 0;
      this.menuBar = null;
      sprites = new Component[MAX_SPRITES];
      removed = new Component[MAX_SPRITES];
      spriteCount = 0;
      removedCount = 0;
      // -3: resources still have to be loaded
      this.state = -3;
   }

   public static void setGame(GameController controller) {
      game = controller;
   }

   public static GameController getGame() {
      return game;
   }

   /**
    * Runs only when not paused and on a waiting screen, in play, or with a menu open. On the
    * splash (-2) and the quit screen (4) it does nothing, so handleInput alone reacts to keys
    * there.
    */
   public void update() {
      if (!this.paused && (this.state == -1 || this.state == 0 || this.menuBar != null)) {
         if (canvas.isShown()) {
            // Pressed keys are consumed here, and held keys are only read.
            int pressed = ((KeyState) canvas).takePressedKeys();
            int held = ((KeyState) canvas).getHeldKeys();
            this.wasShown = true;
            if (this.menuBar != null) {
               this.menuBar.handleKeys(pressed, held);
            } else if ((pressed & 1610612736) != 0) {
               // With no menu, this opens the pause overlay during play (state 0). On a list
               // screen (state -1) it rebuilds the main menu instead.
               this.showMenu();
               return;
            }

            synchronized (this) {
               // On waiting screens the other sprites get keys too. A pause or game-over overlay
               // in state 0 takes them alone, which freezes the play field.
               if (this.menuBar == null || this.state == -1) {
                  for (int i = 0; i < spriteCount; ++i) {
                     // The menu bar has had the keys already.
                     if (sprites[i] != this.menuBar) {
                        sprites[i].handleKeys(pressed, held);
                     }
                  }
               }

               // Applies removals before results are read, so a removed sprite is never polled.
               this.flushRemovals();
               if (this.menuBar != null) {
                  // A menu's result replaces state outright. Without a menu, the largest of the
                  // current state and every result wins: a TextList returning STATE_MAIN_MENU
                  // (4480) beats -1.
                  this.state = this.menuBar.getResult();
               } else {
                  for (int i = 0; i < spriteCount; ++i) {
                     this.state = Math.max(this.state, sprites[i].getResult());
                  }
               }

               // Applies any removals queued while the results were read.
               this.flushRemovals();
            }

            // Results from 1 to 4095 count as activity and restart the idle timer.
            if (this.state > 0 && this.state < 4096) {
               this.idleTime = 0;
            }
         } else {
            // Pauses once the canvas is hidden after having been visible.
            if (this.wasShown) {
               this.pause();
            }

         }
      }
   }

   public void run() {
      Thread thread = Thread.currentThread();

      while (thread == this.loopThread) {
         long frameStart = System.currentTimeMillis();
         // The loading block runs on the loop thread before any input is handled, and paint()
         // shows the loading screen until state changes.
         if (this.state == -3) {
            this.clearSprites();
            this.loadingImage = GameUtils.loadImage("/loader.png");
            GameUtils.loadSheet("/gfx.set", this);
            // With loadingImage cleared, paint() draws nothing for the rest of the loading steps.
            this.loadingImage = null;
            this.cursor = new ArrowBar();
            // This is the open cursor position, which the teaser screen also uses.
            this.cursor.setPositions(-70, 139);
            addSprite(new ImageSprite("/splash.png", 8, 16));
            addSprite(this.cursor);
            addSprite(new ImageSprite("/spl2.png", 8, 160));
            this.topImage = GameUtils.loadImage("/r_ob.png");
            this.leftImage = GameUtils.loadImage("/r_li.png");
            this.rightImage = GameUtils.loadImage("/r_re.png");
            effects.play(GameEffects.jingleIndex);
            // The splash state starts the idle countdown that leads to the main menu.
            this.state = -2;
         }

         // States 0 and -1 wait for update() to change them, and a paused loop changes no state.
         if (!this.paused && this.state != 0 && this.state != -1) {
            if (this.state < 4096 && this.state != 3) {
               // Adds 100 per frame, so after 50 frames (about 5 s) without input the timeout
               // fires. Every state except 4 is then forced to STATE_LEAVE_GAME, which returns to
               // the main menu. State 4 is kept, so enterState quits.
               if (this.idleTime < 5000) {
                  this.idleTime += 100;
               } else {
                  if (this.state != 4) {
                     this.state = STATE_LEAVE_GAME;
                  }

                  this.enterState();
               }
            } else {
               // Game over (3) and screen requests (4096 and up) are acted on at once, with no
               // idle wait.
               this.enterState();
            }
         }

         this.update();
         if (canvas.isShown()) {
            canvas.repaint();
            canvas.serviceRepaints();
            // A paused waiting screen resumes by itself once visible. During play (state 0) the
            // loop stays paused until handleInput sees a key.
            if (this.paused && this.state == -1) {
               this.resume();
            }
         }

         // For example, a frame that took 30 ms sleeps 70 ms. When 6 ms or less remain, it only
         // yields.
         this.sleepTime = (int)(100L - (System.currentTimeMillis() - frameStart));
         if (this.sleepTime > 6) {
            GameUtils.sleep(this.sleepTime);
         } else {
            Thread.yield();
         }
      }

   }

   /**
    * Turns the current state into a new screen and sets state to -1 or 0, or to 4 for the quit
    * screen. A single call handles each request.
    */
   private void enterState() {
      ImageSprite[][] items;
      if (this.state == 4) {
         game.quit();
      } else if (this.menuBar != null || this.state >= 3) {
         switch(this.state) {
         case 3:
            int score = this.playField.getScore();
            // Index 4 is the lowest listed score. With scores 900, 700, 500, 300, 100 and a score
            // of 600, the loop stops at rank 2.
            if (score > HighScores.getScore(4)) {
               for(int rank = 0; rank < 5; ++rank) {
                  if (score > HighScores.getScore(rank)) {
                     NameInputForm form = new NameInputForm(canvas, rank, score, this);
                     // State 0 plus pause leave the loop idle while the form is shown.
                     // showHighscore() is the method here that later sets a state and resumes.
                     this.state = 0;
                     this.pause();
                     this.playField = null;
                     this.clearSprites();
                     game.show(form);
                     return;
                  }
               }
               return;
            } else {
               // Game over without a new high score opens an overlay whose answers are
               // STATE_LEAVE_GAME or STATE_PLAY_AGAIN.
               items = new ImageSprite[1][4];
               items[0][0] = new ImageSprite("/schrotty.png", 46, 73);
               items[0][1] = new ImageSprite("/nochmal.png", 63, 124);
               items[0][2] = new ImageSprite("/nein.png", 13, 111);
               items[0][3] = new ImageSprite("/ja.png", 130, 111);
               this.menuBar = new ImageMenu("/menubar.png", 0, -100, 0, 1, 1, 0, STATE_LEAVE_GAME, STATE_PLAY_AGAIN, 0, items);
               addSprite(this.menuBar);
               this.state = 0;
               return;
            }
         case STATE_CLASS_MENU:
            // Two rows of three cells. Each row pairs with STATE_START_GAME or
            // STATE_START_GAME_HARD, counting from the STATE_START_GAME base passed below.
            items = new ImageSprite[2][3];
            items[0][0] = new ImageSprite("/b_business.png", 12, 110);
            items[0][1] = new ImageSprite("/spuck_bild.png", 113, 58);
            items[0][2] = new ImageSprite("/spucky.png", 114, 126);
            items[1][0] = new ImageSprite("/b_economy.png", 12, 122);
            // The second row has no middle image.
            items[1][1] = null;
            items[1][2] = new ImageSprite("/kaeptn.png", 118, 126);
            this.clearSprites();
            addSprite(new ImageSprite("/hintergrund.png", 8, 16));
            addSprite(this.cursor);
            this.moveCursorTo(16, 121);
            addSprite(new ImageSprite("/kork_bild.png", 109, 54));
            addSprite(new ImageSprite("/b_menu.png", 8, 109));
            this.menuBar = new ImageMenu("/menubar.png", 8, 106, 12, 2, 2, STATE_START_GAME, STATE_MAIN_MENU, STATE_MAIN_MENU, 0, items);
            addSprite(this.menuBar);
            addSprite(new ImageSprite("/beamklasse.png", 14, 162));
            this.state = -1;
            return;
         case STATE_HIGHSCORE:
            this.clearSprites();
            addSprite(new ImageSprite("/hintergrund.png", 8, 16));
            this.menuBar = null;
            addSprite(this.cursor);
            this.moveCursorTo(-60, 128);
            // Three columns of five rows: rank, name and score, placed at offsets 20, 25 and 146
            // and aligned right, left and right.
            String[][] columns = new String[3][5];
            int[] columnOffsets = new int[]{20, 25, 146};
            int[] columnAlignments = new int[]{Graphics.RIGHT, Graphics.LEFT, Graphics.RIGHT};

            for(int i = 0; i < 5; ++i) {
               // Builds the rank labels "1." to "5.".
               columns[0][i] = new StringBuffer().append(String.valueOf(i + 1)).append(".").toString();
               columns[1][i] = HighScores.getName(i);
               columns[2][i] = String.valueOf(HighScores.getScore(i));
            }

            addSprite(new ImageSprite("/highscore.png", 51, 168));
            addSprite(new TextList(columns, 12, 30, 152, 91, columnOffsets, columnAlignments, 0, STATE_MAIN_MENU, true));
            this.state = -1;
            return;
         case STATE_SOUND_TOGGLE:
            this.menuBar = null;
            // showMenu then rebuilds the main menu in state -1, so the sound icon shows the new
            // setting.
            SoundSettings.setEnabled(!SoundSettings.isEnabled());
            this.state = -1;
            this.showMenu();
            return;
         case STATE_HELP:
            this.clearSprites();
            addSprite(new ImageSprite("/hintergrund.png", 8, 16));
            this.menuBar = null;
            addSprite(this.cursor);
            this.moveCursorTo(-60, 128);
            addSprite(new ImageSprite("/anleitung.png", 55, 168));
            addSprite(new TextList(Texts.helpText, 12, 30, 152, 91, 0, STATE_MAIN_MENU, true));
            this.state = -1;
            return;
         case STATE_INFO:
            this.clearSprites();
            addSprite(new ImageSprite("/hintergrund.png", 8, 16));
            this.menuBar = null;
            addSprite(this.cursor);
            this.moveCursorTo(-60, 128);
            addSprite(new ImageSprite("/info.png", 74, 168));
            String version = new StringBuffer().append(Texts.versionLabel).append(" ").append(((MIDlet) game).getAppProperty("MIDlet-Version")).toString();
            String infoText = new StringBuffer().append(Texts.introText).append(version).append("\n\n").append(Texts.aboutText).toString();
            addSprite(new TextList(infoText, 12, 30, 152, 91, 0, STATE_MAIN_MENU, true));
            this.state = -1;
            return;
         // Shows the teaser and resets the idle timer. State 4 then quits on timeout or on a key
         // press.
         case STATE_TEASER:
            this.clearSprites();
            addSprite(new ImageSprite("/hintergrund.png", 8, 16));
            addSprite(new ImageSprite("/teaser.png", 8, 23));
            this.menuBar = null;
            addSprite(this.cursor);
            addSprite(new ImageSprite("/spl2.png", 8, 160));
            this.cursor.setPositions(-70, 139);
            this.idleTime = 0;
            this.state = 4;
            return;
         case STATE_CONTINUE:
            break;
         // Falls through into STATE_MAIN_MENU after the cursor animation, so both end at the main
         // menu.
         case STATE_LEAVE_GAME:
            // If menuBar is null, the queued null matches no sprite and nothing is removed. Taking
            // the cursor out and adding it back moves it to the end, so it is drawn above
            // everything else.
            removeSprite(this.menuBar);
            removeSprite(this.cursor);
            this.flushRemovals();
            addSprite(this.cursor);
            this.moveCursorTo(16, 51);
            // The extra wait keeps the closed cursor on screen before the main menu is built.
            GameUtils.sleep(500);
         case STATE_MAIN_MENU:
            this.playField = null;
            this.menuBar = null;
            this.state = -1;
            this.showMenu();
            return;
         case STATE_PLAY_AGAIN:
            // Reuses the existing play field instead of creating a new one.
            this.playField.reset();
            break;
         case STATE_START_GAME:
         case STATE_START_GAME_HARD:
            this.clearSprites();
            addSprite(new ImageSprite("/hintergrund.png", 8, 16));
            addSprite(this.cursor);
            this.moveCursorTo(16, 51);
            // The second clear drops the background and cursor once the closing animation is done,
            // before the play field is built.
            this.clearSprites();
            this.playField = new PlayField(this.state == STATE_START_GAME_HARD);
            GameUtils.sleep(500);
            addSprite(new ImageSprite("/beamer.png", 8, 16));
            addSprite(this.playField);
            addSprite(this.cursor);
            this.moveCursorTo(-70, 139);
            // Removing and re-adding the play field puts it last, so it is drawn above the cursor
            // and polled last.
            removeSprite(this.playField);
            this.flushRemovals();
            addSprite(this.playField);
            this.state = 0;
            return;
         default:
            return;
         }

         // STATE_CONTINUE and STATE_PLAY_AGAIN close the overlay and return to play.
         removeSprite(this.menuBar);
         // Applies the overlay removal now, before menuBar is cleared and play resumes in state 0.
         this.flushRemovals();
         this.menuBar = null;
         this.state = 0;
      } else {
         this.showMenu();
      }

   }

   /**
    * Unpauses before the thread starts, and discards key presses made while stopped.
    */
   public void start() {
      this.resume();
      ((KeyState) canvas).takePressedKeys();
      this.loopThread = new Thread(this);
      this.loopThread.start();
   }

   /**
    * Clears the sprites and stops the sounds.
    */
   public void stop() {
      this.loopThread = null;
      effects.stopAll();
      this.clearSprites();
   }

   /**
    * Holds the same lock as the input block in update(), flushRemovals and clearSprites. The frame
    * images are drawn after all sprites, so they cover them.
    */
   public synchronized void paint(Graphics g) {
      g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
      if (this.state != -3) {
         for(int i = 0; i < spriteCount; ++i) {
            sprites[i].paint(g);
         }

         // The side pieces are drawn below the top piece, and the right one is aligned to the top
         // piece's right edge.
         int topHeight = this.topImage.getHeight();
         g.drawImage(this.topImage, 0, 0, Graphics.LEFT | Graphics.TOP);
         g.drawImage(this.leftImage, 0, topHeight, Graphics.LEFT | Graphics.TOP);
         g.drawImage(this.rightImage, this.topImage.getWidth() - this.rightImage.getWidth(), topHeight, Graphics.LEFT | Graphics.TOP);
      } else {
         // local copy: the loader thread may clear the field while painting
         Image loading = this.loadingImage;
         if (loading != null) {
            g.setColor(0);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            g.drawImage(loading, loadingX, loadingY, Graphics.LEFT | Graphics.TOP);
            g.setColor(5308240);
            // At 50 percent the bar is 82 * 50 / 100 = 41 px wide.
            int barLength = barWidth * this.loadProgress / 100;
            g.fillRect(loadingBarX, barY, barLength, barHeight);
         }
      }

   }

   /**
    * Repaints synchronously because the loop thread reaches its own repaint only after the state
    * -3 block is done.
    */
   public void setLoadProgress(int progress) {
      this.loadProgress = progress;
      if (canvas.isShown()) {
         canvas.repaint();
         canvas.serviceRepaints();
      }

   }

   /**
    * Any key resumes a paused loop while the canvas is visible.
    */
   public void handleInput(int keyCode, int keyState) {
      if (this.paused && canvas.isShown()) {
         this.resume();
      }

      if (this.state != 0 && this.state != -1) {
         // On timed screens, a key pressed after the first five frames (idleTime already 600)
         // pushes the timer past 5000, so the next frame acts as if the timeout had fired.
         if (this.idleTime > 500) {
            this.idleTime = 1000000;
         }

      }
   }

   /**
    * In play it opens the pause overlay, unless a menu is already open. On the splash or a waiting
    * screen it builds the main menu instead.
    */
   public void showMenu() {
      if (this.state != -2 && this.state != -1) {
         if (this.menuBar != null) {
            return;
         }

         ImageSprite[][] items = new ImageSprite[1][4];
         items[0][0] = new ImageSprite("/schrotty.png", 46, 73);
         items[0][1] = new ImageSprite("/weiter.png", 51, 124);
         items[0][2] = new ImageSprite("/nein.png", 13, 111);
         items[0][3] = new ImageSprite("/ja.png", 130, 111);
         // The overlay returns STATE_LEAVE_GAME (go to the main menu) or STATE_CONTINUE (continue
         // playing).
         this.menuBar = new ImageMenu("/menubar.png", 0, -100, 0, 1, 1, 0, STATE_LEAVE_GAME, STATE_CONTINUE, 0, items);
         addSprite(this.menuBar);
         // Sound stops while the overlay is open.
         effects.stopAll();
         this.state = 0;
      } else {
         // The STATE_ codes 4096 to 4101 line up with these six entries in order. The last entry
         // leads to STATE_TEASER and from there to quitting.
         String[] imageNames = new String[]{"/m_start.png", "/m_highscore.png", "/m_sound.png", "/m_anleitung.png", "/m_info.png", "/m_beenden.png"};
         ImageSprite[][] items = new ImageSprite[6][1];

         for(int i = 0; i < 6; ++i) {
            // The entries sit at y 32, 44, 56, 68, 80 and 92.
            items[i][0] = new ImageSprite(imageNames[i], 12, 32 + i * 12);
         }

         this.clearSprites();
         addSprite(new ImageSprite("/hintergrund.png", 8, 16));
         addSprite(this.cursor);
         addSprite(new ImageSprite("/spl2.png", 8, 160));
         this.moveCursorTo(-54, 51);
         addSprite(new ImageSprite("/menu.png", 8, 31));
         // Six stacked entries, 12 px apart starting at y 32. The first entry yields STATE_CLASS_MENU
         // plus its index.
         this.menuBar = new ImageMenu("/menubar.png", 8, 28, 12, 6, 6, STATE_CLASS_MENU, 0, -1, 0, items);
         addSprite(this.menuBar);
         addSprite(new ImageSprite("/spl2.png", 8, 160));
         // The icon reflects the current sound setting, which is why STATE_SOUND_TOGGLE rebuilds
         // this screen.
         if (SoundSettings.isEnabled()) {
            addSprite(new ImageSprite("/sound_an.png", soundIconX, soundIconY));
         } else {
            addSprite(new ImageSprite("/sound_aus.png", soundIconX, soundIconY));
         }

         this.state = -1;
      }

   }

   /**
    * Synchronized with paint and flushRemovals, so these calls take turns.
    */
   public synchronized void pause() {
      this.paused = true;
      effects.stopAll();
   }

   public synchronized void resume() {
      effects.mute();
      this.paused = false;
   }

   public static Canvas getCanvas() {
      return canvas;
   }

   /**
    * Once MAX_SPRITES entries are present, the sprite is dropped without notice.
    */
   public static void addSprite(Component sprite) {
      if (spriteCount < MAX_SPRITES) {
         sprites[spriteCount] = sprite;
         ++spriteCount;
      }
   }

   /**
    * Queues the removal only. The sprite keeps painting and getting keys until the next
    * flushRemovals.
    */
   public static void removeSprite(Component sprite) {
      removed[removedCount++] = sprite;
   }

   /**
    * Searches for each queued sprite and shifts the later entries down, so paint order is kept. A
    * queued sprite that is not present is ignored.
    */
   private synchronized void flushRemovals() {
      for(int r = 0; r < removedCount; ++r) {
         int index;
         for(index = 0; index < spriteCount && sprites[index] != removed[r]; ++index) {
         }

         if (index < spriteCount) {
            for(int i = index; i < spriteCount - 1; ++i) {
               sprites[i] = sprites[i + 1];
            }

            // Clears the freed last slot so the array holds no stale reference.
            sprites[--spriteCount] = null;
         }

         removed[r] = null;
      }

      removedCount = 0;
   }

   /**
    * Also clears menuBar, so after this call no menu receives keys.
    */
   public synchronized void clearSprites() {
      spriteCount = 0;
      removedCount = 0;
      this.menuBar = null;

      for(int i = 0; i < MAX_SPRITES; ++i) {
         sprites[i] = removed[i] = null;
      }

   }

   public static GameEffects getEffects() {
      return effects;
   }

   /**
    * The next frame of run() passes STATE_HIGHSCORE to enterState, which builds the high score
    * screen.
    */
   public void showHighscore() {
      this.state = STATE_HIGHSCORE;
      this.resume();
   }

   // slides the cursor step by step to the target, repainting each frame
   private void moveCursorTo(int topY, int bottomY) {
      // Starts from the cursor's current positions. Each frame moves the two pieces independently
      // toward their targets.
      int curTop = this.cursor.getTopY();
      int curBottom = this.cursor.getBottomY();

      // Moves each piece up to 5 px each frame and clamps at the target. Going from -70 to -54
      // visits -65, -60, -55 and -54. The caller is blocked until the cursor arrives, and it does
      // not advance while the canvas is hidden.
      while(curTop != topY || curBottom != bottomY) {
         long frameStart = System.currentTimeMillis();
         if (canvas.isShown()) {
            if (curTop > topY) {
               curTop -= offsetStep;
               if (curTop < topY) {
                  curTop = topY;
               }
            } else {
               curTop += offsetStep;
               if (curTop > topY) {
                  curTop = topY;
               }
            }

            if (curBottom > bottomY) {
               curBottom -= offsetStep;
               if (curBottom < bottomY) {
                  curBottom = bottomY;
               }
            } else {
               curBottom += offsetStep;
               if (curBottom > bottomY) {
                  curBottom = bottomY;
               }
            }

            this.cursor.setPositions(curTop, curBottom);
            canvas.repaint();
            canvas.serviceRepaints();
         }

         // Keeps the animation at about one step per 100 ms, even while the canvas is hidden and
         // nothing moves.
         this.sleepTime = (int)(100L - (System.currentTimeMillis() - frameStart));
         GameUtils.sleep(this.sleepTime);
      }

   }
}
