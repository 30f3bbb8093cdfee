// Stand-in for the chart library's chart gesture listener interface, under the name TouchHandler implements;
// the stand-in chart handles no gestures, so it declares none.
package app.chart.listener;

public interface GestureListener {
}
