/*
 * Declares two checks that a view answers: whether it is at its top or at its bottom.
 */
package view;

public interface ObservableView {
    boolean isTop();
    boolean isBottom();
}
