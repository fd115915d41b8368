/*
 * Draws text in a clipped box, either one column wrapped from a string or several prepared
 * columns, with optional scrolling and an optional select key. handleKeys moves scrollOffset and
 * copies selectKey into selected, which getResult returns. paint draws lines from scrollOffset
 * downward and draws scroll arrows just outside the box. Lines are indexed lines[column][line],
 * and lineCount bounds every column.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextList extends Component {
    private Font font;
    private String[][] lines;
    private int columnCount;
    private int lineCount;
    /**
     * Index of the first line drawn.
     */
    private int scrollOffset;
    private int originX;
    private int originY;
    private int width;
    private int height;
    /**
     * Per column: x offset from originX, and an alignment where 8 right-aligns at that offset, 1
     * centres on it, and any other value left-aligns.
     */
    private int[] columnOffsets;
    private int[] columnAlignments;
    private int textColor;
    /**
     * 0 means the list cannot be selected.
     */
    private int selectKey;
    private boolean scrollable;
    /**
     * Stays -1 until the select key is pressed.
     */
    private int selected;
    private final int maxLines;

    public TextList(String text, int x, int y, int w, int h, int color, int key, boolean scroll) {
        this.selected = -1;
        this.maxLines = 64;
        // Proportional face, plain style, medium size; the scroll checks and the wrapping both
        // measure with this font.
        this.font = Font.getFont(64, 0, 0);
        // One column with room for maxLines lines, filled by wrapText.
        this.lines = new String[1][this.maxLines];
        this.scrollOffset = 0;
        this.originX = x;
        this.originY = y;
        this.width = w;
        this.height = h;
        this.columnOffsets = new int[1];
        this.columnOffsets[0] = 0;
        this.columnCount = 1;
        this.columnAlignments = new int[1];
        this.columnAlignments[0] = 4;
        this.textColor = color;
        this.selectKey = key;
        this.scrollable = scroll;
        this.wrapText(text);
    }

    public TextList(String[][] content, int x, int y, int w, int h, int[] offsets, int[] alignments, int color, int key, boolean scroll) {
        this.selected = -1;
        this.maxLines = 64;
        this.font = Font.getFont(64, 0, 0);
        this.lines = content;
        // The line count comes from the first column, so every column needs at least that many
        // entries; offsets and alignments must have one entry per column.
        this.lineCount = this.lines[0].length;
        this.scrollOffset = 0;
        this.originX = x;
        this.originY = y;
        this.width = w;
        this.height = h;
        this.columnOffsets = offsets;
        this.columnCount = offsets.length;
        this.columnAlignments = alignments;
        this.textColor = color;
        this.selectKey = key;
        this.scrollable = scroll;
    }

    public int getResult() {
        return this.selected;
    }

    public void handleKeys(int pressed, int held) {
        if (this.selectKey != 0 || this.scrollable) {
            if (this.scrollable) {
                // Bit 2 scrolls up and stops at the first line.
                if ((pressed & 2) != 0 && this.scrollOffset > 0) {
                    --this.scrollOffset;
                }

                // Bit 64 scrolls down only while the remaining lines still fill the box. With
                // height 60, font height 15 and 5 lines, offsets 0 (75) and 1 (60) allow it, but 2
                // (45) does not.
                if ((pressed & 64) != 0 && (this.lineCount - this.scrollOffset) * this.font.getHeight() >= this.height) {
                    ++this.scrollOffset;
                }
            }

            // Bit 256 or bit 4 selects, but only when a select key was given.
            if (this.selectKey != 0 && ((pressed & 256) != 0 || (pressed & 4) != 0)) {
                this.selected = this.selectKey;
            }
        }
    }

    public void paint(Graphics g) {
        int yOffset = 0;
        g.setColor(this.textColor);

        if (this.scrollable) {
            // Arrows are triangles of at least 3 rows, drawn before the clip is set so they can
            // sit outside the box: the up arrow widens downward above the top, and the down arrow
            // narrows downward below the bottom.
            int arrowSize = Math.max(3, this.font.getHeight() / 4);
            if (this.scrollOffset > 0) {
                for (int i = 0; i < arrowSize; ++i) {
                    g.drawLine(this.originX + this.width / 2 - i, this.originY - arrowSize - 1 + i, this.originX + this.width / 2 + i, this.originY - arrowSize - 1 + i);
                }
            }

            // Same test as scrolling down in handleKeys, so the down arrow shows exactly when that
            // scroll is possible.
            if ((this.lineCount - this.scrollOffset) * this.font.getHeight() >= this.height) {
                for (int i = 0; i < arrowSize; ++i) {
                    g.drawLine(this.originX + this.width / 2 - i, this.originY + this.height + arrowSize - i, this.originX + this.width / 2 + i, this.originY + this.height + arrowSize - i);
                }
            }
        }

        g.setFont(this.font);
        g.setClip(this.originX, this.originY, this.width, this.height);
        // Lines are drawn while their top is still inside the box, and the clip cuts off a partly
        // visible last line.
        for (int line = this.scrollOffset; yOffset <= this.height && line < this.lineCount; ++line) {
            for (int col = 0; col < this.columnCount; ++col) {
                int xOffset = this.originX + this.columnOffsets[col];
                if (this.columnAlignments[col] == 8) {
                    xOffset -= this.font.stringWidth(this.lines[col][line]);
                } else if (this.columnAlignments[col] == 1) {
                    xOffset -= this.font.stringWidth(this.lines[col][line]) / 2;
                }

                g.drawString(this.lines[col][line], xOffset, this.originY + yOffset, 20);
            }

            yOffset += this.font.getHeight();
        }

        // Restores the clip to the full canvas so later painting is not confined to this box.
        g.setClip(0, 0, GameLoop.getCanvas().getWidth(), GameLoop.getCanvas().getHeight());
    }

    /**
     * Example with width 20 and 6-pixel characters: "ab cd" measures a, b, space, c, and stops at
     * 24 pixels. The break falls at the space, giving "ab " and then "cd". "abcd" has no space, so
     * the break falls at cursor-2, giving "abc" and "d".
     */
    private void wrapText(String text) {
        int cursor = 0;
        int lineIndex = 0;

        int lineWidth;
        int textStart;
        for(textStart = 0; cursor < text.length() && lineIndex < this.maxLines; ++lineIndex) {
            int lastSpace = -1;
            lineWidth = 0;

            char current;

            do {
                current = text.charAt(cursor);
                if (current == ' ') {
                    lastSpace = cursor;
                }

                lineWidth += this.font.charWidth(current);
                ++cursor;
            } while(cursor < text.length() && current != '\n' && (lineWidth <= this.width || current == ' '));

            int breakPos;
            // Only an overflow on a non-space character breaks early, at the last space or just
            // before the overflowing character; otherwise the line ends at the last character
            // read.
            if (lineWidth > this.width && current != ' ' && current != '\n') {
                breakPos = lastSpace != -1 ? lastSpace : cursor-2;
            } else {
                breakPos = cursor-1;
            }

            // A newline is left out of the line, while a space at a break is kept.
            this.lines[0][lineIndex] = text.substring(textStart, current == '\n' ? breakPos : breakPos+1);
            // The next line starts right after the break, so characters read past it are measured
            // again.
            textStart = cursor = breakPos+1;
        }

        // Text beyond maxLines lines is dropped.
        this.lineCount = lineIndex;
    }
}
