/*
 * A GestureListener implementation that declares no members of its own.
 */
package app.chart.axis;

import app.chart.listener.GestureListener;

public class TouchHandler implements GestureListener
{
}
