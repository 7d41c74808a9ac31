/*
 * Each field is public and mutable, filled once by the constructor and then read directly when a
 * row is bound.
 */
package app.ui;

// One row of ColorReportAdapter: serial number and four texts
public final class OutageItem {
    public String number;
    public String title;
    public String subtitle;
    public String detail;
    public String value;

    /**
     * The serial number is the last constructor argument, although it is declared as the first
     * field.
     */
    public OutageItem(String title, String subtitle, String detail, String value, String number) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.value = value;
        this.number = number;
    }
}
