/*
 * Holds the four values as Object although the constructor takes Strings, so readers must cast
 * them back. The serial number comes last in the argument list.
 */
package model;

// One row of ReportAdapter: a name, two figures and the serial number
public final class DistrictRow {
    public Object number;
    public Object title;
    public Object subtitle;
    public Object detail;

    public DistrictRow(String title, String subtitle, String detail, String number) {
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
        this.number = number;
    }
}
