package net.midanex.sdk.internal.util;

/**
 * Renders a header row and data rows as a text table with box-drawing borders, for the log.
 */
public final class FlipTable {

    private FlipTable() {
    }

    /**
     * Cells may hold several lines; each column is as wide as its widest line.
     */
    public static String of(String[] headers, String[][] data) {
        if (headers == null) throw new NullPointerException("headers == null");
        if (headers.length == 0) throw new IllegalArgumentException("Headers must not be empty.");
        if (data == null) throw new NullPointerException("data == null");

        final int columns = headers.length;
        final int[] widths = new int[columns];
        for (int c = 0; c < columns; c++) {
            widths[c] = maxLineLength(headers[c]);
        }
        for (String[] row : data) {
            if (row.length != columns) {
                throw new IllegalArgumentException(String.format("Row must have %d columns, has %d.", columns, row.length));
            }
            for (int c = 0; c < columns; c++) {
                widths[c] = Math.max(widths[c], maxLineLength(row[c]));
            }
        }

        final StringBuilder sb = new StringBuilder();
        border(sb, widths, '\u2554', '\u2564', '\u2557', '\u2550');
        row(sb, widths, headers, '\u2551', '\u2502');
        border(sb, widths, '\u2560', '\u256A', '\u2563', '\u2550');
        for (int r = 0; r < data.length; r++) {
            row(sb, widths, data[r], '\u2551', '\u2502');
            if (r < data.length - 1) {
                border(sb, widths, '\u255F', '\u253C', '\u2562', '\u2500');
            }
        }
        border(sb, widths, '\u255A', '\u2567', '\u255D', '\u2550');
        return sb.toString();
    }

    private static String[] lines(String cell) {
        return (cell == null ? "" : cell).split("\n", -1);
    }

    private static int maxLineLength(String cell) {
        int max = 0;
        for (String line : lines(cell)) {
            max = Math.max(max, line.length());
        }
        return max;
    }

    private static void border(StringBuilder sb, int[] widths, char left, char middle, char right, char fill) {
        sb.append(left);
        for (int c = 0; c < widths.length; c++) {
            for (int i = 0; i < widths[c] + 2; i++) sb.append(fill);
            sb.append(c < widths.length - 1 ? middle : right);
        }
        sb.append('\n');
    }

    private static void row(StringBuilder sb, int[] widths, String[] cells, char outer, char inner) {
        int height = 1;
        for (String cell : cells) height = Math.max(height, lines(cell).length);
        for (int l = 0; l < height; l++) {
            sb.append(outer);
            for (int c = 0; c < widths.length; c++) {
                final String[] lines = lines(cells[c]);
                final String text = l < lines.length ? lines[l] : "";
                sb.append(' ').append(text);
                for (int i = text.length(); i < widths[c]; i++) sb.append(' ');
                sb.append(' ').append(c < widths.length - 1 ? inner : outer);
            }
            sb.append('\n');
        }
    }
}
