/*
 * Declares a source of a title string for each position index.
 */
package mx.com.calnonia.app.utils;

public interface TitleProvider {
    public String getTitle(int position);
}
