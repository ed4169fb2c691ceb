package com.evtanix.optimize;

/**
 * What a chart's indicator area ({@link IndicatorView}) draws its cursor as: a price chart's
 * cross of a vertical and a horizontal line (Cursor), or a plot's vertical line (Line).
 * {@link Style} is another name of {@link Kind}.
 */
public class ShapeKind {
    public enum Kind {
        Cursor, Line
    }

    public enum Style {
        Cursor, Line;

        public Kind toKind() {
            return Kind.valueOf(name());
        }
    }
}
