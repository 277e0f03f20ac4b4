/*
 * Decides whether the item at a given index of a list matches.
 */
package app.service;

import java.util.List;

public interface ItemMatcher<T> {
    boolean matches(List<? extends T> source, int index);
}
