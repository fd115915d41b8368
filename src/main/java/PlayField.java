/*
 * Runs a three-slot memory game: each round lengthens a random slot sequence, plays it back by
 * lighting slots, then checks the player's key presses against it one step at a time. handleKeys
 * drives a state machine through intro, showing, input, check, feedback, wrong and done, and must
 * be called once per tick, because every call adds 100 to stateTimer and 1 to frameCounter. paint
 * only reads the fields that handleKeys leaves behind. Correct answers score more the sooner they
 * come. A wrong key or a timeout blinks the expected slot and ends in the done state that
 * getResult reports. The hard flag picks a second set of pad-animation tables and rerolls the
 * whole sequence each round.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayField extends Component {
    /**
     * Highlight positions indexed by slot number; all three share slotY.
     */
    private final int[] slotX = {12, 69, 108};
    private final int slotY = 108;
    /**
     * Score digits are drawn right to left from digitsX, each digitSpacing (19 pixels) left of the
     * previous one.
     */
    private final int digitsX = 149;
    private final int digitsY = 167;
    private final int digitSpacing = -19;
    private final int startLength = 5;
    /**
     * Caps the score at what the five drawn digits can show.
     */
    private final int maxScore = 99999;
    private final int tileImageCount = 9;
    /**
     * Timings are in stateTimer units, which grow by 100 per handleKeys call, so 3000 means 30
     * calls with no key.
     */
    private final int inputTimeout = 3000;
    private final int modeCount = 2;
    private final int padImageCount = 29;
    private final int playbackStepTime = 600;
    private final int listenStartTime = 700;
    private final int showDelay = 1000;
    /**
     * Capacity of sequence; once sequenceLength reaches it, rounds stop getting longer and the
     * same steps are replayed.
     */
    private final int maxSequence = 200;
    private final int[] blitzX = {50, 88, 124};
    private final int blitzY = 16;
    private final int idleTime = 1800;
    private final int flashPeriod = 300;
    private final int roundEndTime = 1000;
    private final int blitzPeriod = 200;

    /**
     * State numbers used as switch labels, so they must stay compile-time constants.
     */
    private final int stateIntro = 0;
    private final int stateShowing = 1;
    private final int stateInput = 2;
    private final int stateCheck = 3;
    private final int stateFeedback = 4;
    private final int stateWrong = 5;
    private final int stateDone = 6;

    private Image[] slotImages;
    private Image[] tileImages;
    private Image[] digitImages;
    private Image[] blitzImages;
    private Image[] padImages;
    private Image scoreImage;
    private Image exitImage;

    private int score;
    private int stateTimer;
    /**
     * Time spent waiting in the current input turn; it sets both the score gain and the timer tile
     * index.
     */
    private int inputTimer;
    /**
     * Slot whose highlight is drawn, or -1 for none.
     */
    private int litSlot;
    /**
     * currentSlot is where the pad figure stands; inputSlot is the slot last chosen, or the target
     * of the move animation.
     */
    private int currentSlot;
    private int inputSlot;
    private int[] sequence;
    private int sequenceLength;
    private int sequenceIndex;
    /**
     * First index into every pad table: 0 for normal, 1 for hard.
     */
    private int modeIndex;

    private int state;
    private int frameCounter;
    private boolean hardMode;

    /**
     * padFrameIndices[mode][from][to] lists the image indices of the move from one slot to
     * another. padX and padY share its shape, and each of their rows must be at least as long as
     * the matching frame row, because paint indexes all three with the same frame.
     */
    private int[][][][] padFrameIndices;
    private int[][][][] padX;
    private int[][][][] padY;
    private int[][][] idleFrames;
    private int[][][] idleX;
    private int[][][] idleY;

    /**
     * Image index and position per mode and slot for the figure shown in the wrong state.
     */
    private int[] flashIndex;
    private int[][] flashX;
    private int[][] flashY;

    public PlayField(boolean hard) {
        slotImages = new Image[3];
        tileImages = new Image[tileImageCount];
        digitImages = new Image[10];
        blitzImages = new Image[2];
        padImages = new Image[padImageCount];
        sequence = new int[maxSequence];

        this.padFrameIndices = new int[][][][] {
            { { {0, 1, 2, 1, 2, 0}, {0, 3, 4, 3, 5}, {0, 6, 7, 9, 7, 11} },
              { {5, 10, 8, 0}, {5, 6, 9, 6}, {5, 9, 6, 11} },
              { {11, 9, 11, 5, 9, 0}, {11, 12, 3, 5}, {11, 3, 6, 3, 1, 11} } },
            { { {14, 16, 15, 14}, {14, 15, 16, 17, 18}, {14, 25, 26, 22, 25} },
              { {18, 22, 26, 25, 15, 14}, {18, 19, 21, 19, 18}, {18, 23, 17, 15} },
              { {25, 22, 27, 28, 15, 14}, {25, 17, 20, 16, 18}, {25, 15, 14, 15, 25} } },
        };

        this.padX = new int[][][][] {
            { { {27, 21, 21, 21, 21, 27}, {27, 27, 37, 52, 63}, {27, 35, 54, 73, 96, 107} },
              { {63, 58, 42, 27}, {63, 60, 53, 60}, {63, 81, 97, 107} },
              { {107, 93, 79, 52, 33, 27}, {107, 100, 79, 63}, {107, 101, 107, 101, 111, 107} } },
            { { {22, 44, 35, 22}, {22, 47, 64, 75, 64}, {22, 5, -6, 145, 110} },
              { {64, 58, 56, 34, 30, 22}, {64, 79, 74, 79, 64}, {64, 90, 111, 110} },
              { {110, 91, 77, 49, 34, 22}, {110, 109, 89, 81, 64}, {110, 110, 88, 110, 110} } },
        };

        this.padY = new int[][][][] {
            { { {50, 57, 38, 57, 50, 50}, {50, 53, 50, 53, 52}, {50, 53, 57, 56, 57, 56} },
              { {52, 56, 57, 50}, {52, 53, 56, 53}, {52, 56, 53, 56} },
              { {56, 56, 56, 52, 56, 50}, {56, 49, 53, 52}, {56, 53, 53, 53, 57, 56} } },
            { { {55, 51, 53, 55}, {55, 53, 51, 49, 48}, {55, 52, 51, 39, 51} },
              { {48, 50, 49, 52, 53, 55}, {48, 52, 23, 52, 48}, {48, 51, 48, 51} },
              { {51, 50, 47, 53, 53, 55}, {51, 48, 50, 47, 48}, {51, 50, 52, 50, 51} } },
        };

        this.idleFrames = new int[][][] {
            { {0}, {5}, {11} },
            { {14}, {18}, {25} },
        };

        this.idleX = new int[][][] {
            { {27, 20}, {63, 71}, {107, 111} },
            { {22, 22}, {64, 75}, {110, 120} },
        };

        this.idleY = new int[][][] {
            { {50, 50}, {52, 57}, {56, 57} },
            { {55, 55}, {48, 49}, {51, 51} },
        };

        this.flashIndex = new int[] {13, 24};
        this.flashX = new int[][] { {29, 78, 119}, {30, 81, 119} };
        this.flashY = new int[][] { {61, 61, 61}, {59, 59, 59} };

        this.reset();
        this.hardMode = hard;
        // reset leaves hardMode and modeIndex alone, so they are set here and keep their values
        // across resets.
        this.modeIndex = this.hardMode ? 1 : 0;

        this.slotImages[0] = GameUtils.loadImage("/feld_1.png");
        this.slotImages[1] = GameUtils.loadImage("/feld_2.png");
        this.slotImages[2] = GameUtils.loadImage("/feld_3.png");
        this.scoreImage = GameUtils.loadImage("/score.png");
        this.exitImage = GameUtils.loadImage("/aus.png");

        // The nine t_ images form the input timer display that paint indexes by inputTimer.
        for (int i = 0; i < this.tileImageCount; ++i) {
            this.tileImages[i] = GameUtils.loadImage("/t_" + i + ".png");
        }

        for (int i = 0; i < 10; ++i) {
            this.digitImages[i] = GameUtils.loadImage("/" + i + ".png");
        }

        this.blitzImages[0] = GameUtils.loadImage("/blitz_0.png");
        this.blitzImages[1] = GameUtils.loadImage("/blitz_1.png");

        for (int i = 0; i < this.padImageCount; ++i) {
            this.padImages[i] = GameUtils.loadImage("/pl_" + i + ".png");
        }
    }

    public int getResult() {
        // Reports 3 only after the wrong-answer blinking has finished, otherwise 0.
        if (this.state == this.stateDone) return 3;
        else return 0;
    }

    public void handleKeys(int pressed, int held) {
        this.stateTimer += 100;
        ++this.frameCounter;

        switch(this.state) {
            case stateIntro:
                // Intro waits 700 units (7 calls), then starts playback with a sequence one step
                // longer.
                if (this.stateTimer >= this.listenStartTime) {
                    this.state = this.stateShowing;
                    this.stateTimer = 0;
                    this.sequenceIndex = 0;

                    if (this.sequenceLength < this.maxSequence) {
                        ++this.sequenceLength;

                        // Hard mode rerolls every step each round; normal mode keeps the earlier
                        // steps and only fills the new last position.
                        if (this.hardMode) {
                            for (int i = 0; i < this.sequenceLength; ++i) {
                                this.sequence[i] = GameUtils.randomRange(0, 2);
                            }
                        } else {
                            this.sequence[this.sequenceLength-1] = GameUtils.randomRange(0,2);
                        }
                    }
                }
                break;
            case stateShowing:
                // Playback alternates a dark gap of listenStartTime with a lit step of
                // playbackStepTime, so a 3-step sequence takes 3*(700+600) = 3900 units.
                if (this.litSlot == -1) {
                    if (this.stateTimer >= this.listenStartTime) {
                        this.stateTimer = 0;
                        this.litSlot = this.sequence[this.sequenceIndex];

                        // The sound is picked by adding the slot to feld1Index, so the three slot
                        // sounds must be consecutive indices.
                        GameLoop.getEffects().play(GameEffects.feld1Index + this.litSlot);
                    }
                } else if (this.stateTimer >= this.playbackStepTime) {
                    this.inputTimer = 0;
                    this.stateTimer = 0;
                    this.litSlot = -1;
                    ++this.sequenceIndex;
                    if (this.sequenceIndex == this.sequenceLength) {
                        ((KeyState) GameLoop.getCanvas()).takePressedKeys();
                        this.state = this.stateInput;
                        this.sequenceIndex = 0;
                    }
                }
                break;
            case stateInput:
                // Bits 0x20000, 0x40000 and 0x80000 choose slots 0, 1 and 2; if several are set in
                // one call, the else-if order picks the lowest slot.
                if ((pressed & 0x20000) != 0) {
                    this.inputSlot = 0;
                    GameLoop.getEffects().play(GameEffects.feld1Index);
                    this.state = this.stateCheck;
                } else if ((pressed & 0x40000) != 0) {
                    this.inputSlot = 1;
                    GameLoop.getEffects().play(GameEffects.feld2Index);
                    this.state = this.stateCheck;
                } else if ((pressed & 0x80000) != 0) {
                    this.inputSlot = 2;
                    GameLoop.getEffects().play(GameEffects.feld3Index);
                    this.state = this.stateCheck;
                } else if (this.stateTimer >= this.inputTimeout) {
                    GameLoop.getEffects().play(GameEffects.falschIndex);
                    this.state = this.stateWrong;
                }

                // inputTimer grows only while still waiting, so on the timeout call it has reached
                // 2900, not 3000, which keeps paint's tile index at 9*2900/3000 = 8, inside the
                // nine tiles.
                if (this.state == this.stateInput) {
                    this.inputTimer += 100;
                } else {
                    if (this.state == this.stateCheck) {
                        this.litSlot = this.inputSlot;
                    }

                    // frameCounter restarts so the check animation and the wrong-state timing both
                    // begin at zero.
                    this.stateTimer = 0;
                    this.frameCounter = 0;
                }
                break;
            case stateCheck:
                // A frame advances every two calls, so a 4-frame row ends when frameCounter
                // reaches 8, and paint sees at most frame 3.
                if (this.frameCounter / 2 >= this.padFrameIndices[this.modeIndex][this.currentSlot][this.inputSlot].length) {
                    this.stateTimer = 0;
                    this.frameCounter = 0;
                    this.state = this.stateFeedback;
                    // The figure now stands at the chosen slot, which selects the next animation
                    // row and the idle frame.
                    this.currentSlot = this.inputSlot;
                    this.litSlot = -1;
                }
                break;
            case stateFeedback:
                // Feedback lasts a single call and decides between the next step, the next round
                // or the wrong state.
                this.stateTimer = 0;
                if (this.inputSlot == this.sequence[this.sequenceIndex]) {
                    int factor = this.hardMode ? 40 : 20;
                    // Example: normal mode, answered at inputTimer 1200, gains 20*(3000-1200)/3000
                    // = 12; hard mode would gain 24.
                    int gain = factor * (this.inputTimeout - this.inputTimer) / this.inputTimeout;
                    this.score += gain;
                    if (this.score > this.maxScore) {
                        this.score = this.maxScore;
                    }

                    ++this.sequenceIndex;
                    // Finishing the sequence returns to intro for a longer round; otherwise input
                    // waits for the next step.
                    this.state = this.sequenceIndex == this.sequenceLength ? this.stateIntro : this.stateInput;
                    this.inputTimer = 0;
                } else {
                    GameLoop.getEffects().play(GameEffects.falschIndex);
                    this.state = this.stateWrong;
                }
                break;
            case stateWrong:
                // For the first showDelay units only the lightning shows, through paint. Up to
                // 2800 the expected slot then blinks every flashPeriod: at 1100, 100/300 = 0 is
                // even, so it is lit; at 1400 the result is 1, so it is dark.
                if (this.stateTimer > this.showDelay) {
                    if (this.stateTimer < 2800) {
                        // sequenceIndex still points at the missed step, after a wrong key or a
                        // timeout alike.
                        this.litSlot = (this.stateTimer - this.showDelay) / this.flashPeriod % 2 == 0 ? this.sequence[this.sequenceIndex] : -1;
                    } else {
                        this.state = this.stateDone;
                        this.stateTimer = 0;
                    }
                }
        }
    }

    public void paint(Graphics g) {
        if (this.litSlot != -1) {
            // Anchor 20 is TOP|LEFT; the highlight is drawn first, so later images cover it.
            g.drawImage(this.slotImages[this.litSlot], this.slotX[this.litSlot], this.slotY, 20);
        }

        g.drawImage(this.scoreImage, 9, 159, 20);

        switch (this.state) {
            case stateIntro:
            case stateShowing:
                g.drawImage(this.exitImage, 8, 160, 20);
                break;
            default:
                // Outside playback the timer tile shows elapsed input time; inputTimer 1500 gives
                // tile 9*1500/3000 = 4.
                g.drawImage(this.tileImages[this.tileImageCount * this.inputTimer / this.inputTimeout], 15, 169, 20);
        }

        int frame;
        // The figure shows the flash image in the wrong state, a move frame in check, and
        // otherwise an idle frame.
        if (this.state == this.stateWrong) {
            g.drawImage(this.padImages[this.flashIndex[this.modeIndex]], this.flashX[this.modeIndex][this.currentSlot], this.flashY[this.modeIndex][this.currentSlot], 20);
        } else if (this.state == this.stateCheck) {
            frame = this.frameCounter / 2;
            g.drawImage(this.padImages[this.padFrameIndices[this.modeIndex][this.currentSlot][this.inputSlot][frame]], this.padX[this.modeIndex][this.currentSlot][this.inputSlot][frame], this.padY[this.modeIndex][this.currentSlot][this.inputSlot][frame], 20);
        } else {
            // The modulo keeps the frame within the idle row; each row here holds one entry, so
            // frame 0 is used.
            frame = this.frameCounter / 2 % this.idleFrames[this.modeIndex][this.currentSlot].length;
            g.drawImage(this.padImages[this.idleFrames[this.modeIndex][this.currentSlot][frame]], this.idleX[this.modeIndex][this.currentSlot][frame], this.idleY[this.modeIndex][this.currentSlot][frame], 20);
        }

        if (this.state == this.stateWrong && this.stateTimer < this.showDelay) {
            // Anchor 17 is TOP|HCENTER, so the lightning centres on blitzX of the chosen slot and
            // swaps image every blitzPeriod.
            g.drawImage(this.blitzImages[this.stateTimer / this.blitzPeriod % 2], this.blitzX[this.inputSlot], this.blitzY, 17);
        }

        int rest = this.score;

        // Leading zeros are drawn: score 1234 puts 4 at x 149, 3 at 130, 2 at 111, 1 at 92 and 0
        // at 73.
        for (int i = 0; i < 5; ++i) {
            g.drawImage(this.digitImages[rest % 10], this.digitsX + i * this.digitSpacing, this.digitsY, 20);
            rest /= 10;
        }

    }

    /**
     * Starts a new game with the figure at the middle slot; sequenceLength 0 makes the first intro
     * build a one-step sequence, and sequenceIndex is set again when the intro ends.
     */
    public void reset() {
        this.score = 0;
        this.inputTimer = 0;
        this.stateTimer = 0;
        this.litSlot = -1;
        this.inputSlot = 1;
        this.currentSlot = 1;
        this.sequenceLength = 0;
        this.state = this.stateIntro;
    }

    public int getScore() {
        return this.score;
    }
}
