/*
 * Static helpers for building requests. The appenders only write, and the caller owns the builder
 * and must call them in the order of the request's fields. endWithUser comes last, because it
 * turns the builder into the final String. The class also reads spinner entries, caps date pickers
 * and wraps a request in a SOAP 1.1 envelope.
 */
package util;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.SessionPrefs;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// Pieces of the pipe-separated requests that every screen builds the same way
public final class RequestUtil {

    private RequestUtil() {
    }

    /**
     * Example: startPayload("A|", "x", "|") gives "A|x|".
     */
    public static StringBuilder startPayload(String prefix, String value, String separator) {
        return new StringBuilder(prefix).append(value).append(separator);
    }

    public static void appendSession(SessionPrefs session, StringBuilder builder, String separator) {
        builder.append(session.getUsername()).append(separator);
    }

    /**
     * The text is trimmed and otherwise sent exactly as typed.
     */
    public static void appendText(TextView view, StringBuilder builder, String separator) {
        builder.append(view.getText().toString().trim()).append(separator);
    }

    /** separator + timestamp + separator, after the secret key */
    public static void appendTimestamp(StringBuilder builder, String separator, SimpleDateFormat format, Date date) {
        builder.append(separator).append(format.format(date)).append(separator);
    }

    /** timestamp + "|", after a separator already written */
    public static void dateSuffix(SimpleDateFormat format, Date date, StringBuilder builder) {
        builder.append(format.format(date)).append("|");
    }

    /** The request ends with the session user name. */
    public static String endWithUser(SessionPrefs session, StringBuilder builder) {
        return builder.append(session.getUsername()).toString();
    }

    /**
     * Splits the selected item's text by a regex, so a literal "~" has to be passed as "\\~". The
     * list has a fixed size. Example: "CITY ZONE~4100" gives [CITY ZONE, 4100].
     */
    public static List<String> split(Spinner spinner, String regex) {
        return Arrays.asList(spinner.getSelectedItem().toString().split(regex));
    }

    /** No date after today. */
    public static void showDatePicker(Calendar calendar, DatePicker datePicker, DatePickerDialog dialog) {
        // The limit is the calendar's time, fixed when the calendar was created, not the clock at
        // the moment the picker is shown.
        datePicker.setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    public static SoapSerializationEnvelope buildEnvelope(SoapObject request, String name, String value) {
        // Adds the property to the caller's request before wrapping it, so calling this twice on
        // one request adds the property twice.
        request.addProperty(name, value);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        return envelope;
    }
}
