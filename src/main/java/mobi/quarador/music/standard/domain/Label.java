/*
 * Names a label and builds a display name from a prefix and suffix when both are set.
 */
package mobi.quarador.music.standard.domain;

import android.text.TextUtils;

public final class Label {
    public String displayName;
    public boolean hidden;
    public String prefix;
    private String suffix;
    public String title;
    public String url;
    public int rank;

    public Label(String title, String displayName, String url, int rank) {
        this.title = title;
        this.displayName = displayName;
        this.url = url;
        this.rank = rank;
    }

    public final String getFullName() {
        // Example: prefix "AB" and suffix "ABC" give "AB C"; if either part is empty, displayName
        // is returned.
        if (!(TextUtils.isEmpty(this.prefix) || TextUtils.isEmpty(this.suffix))) {
            // The prefix is read as a regular expression, so characters like "." or "+" match by
            // regex rules.
            String replaceFirst = this.suffix.replaceFirst(this.prefix, "");
            StringBuilder sb = new StringBuilder();
            sb.append(this.prefix);
            sb.append(" ");
            sb.append(replaceFirst);
            return sb.toString();
        }
        return this.displayName;
    }

    public final void setSuffix(String str) {
        // Removes only the first "NT", for example "NTX" becomes "X"; a null argument throws.
        this.suffix = str.replaceFirst("NT", "");
    }
}
