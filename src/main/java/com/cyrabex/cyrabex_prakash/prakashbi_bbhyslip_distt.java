/*
 * Shows a district-wise table of beneficiary and slip counts for a chosen date range, fetched from
 * a SOAP service. onCreate sends a user with an empty stored username back to home. Otherwise it
 * fills the range from the first of the current month to today and loads at once. loadDetails
 * checks the two date texts, clears the list, shows a blocking spinner and starts DataLoadTask,
 * which encrypts a pipe-joined request, calls MA_cons_datatable and keeps the DocumentElement node
 * in slipRows. onPostExecute then turns that node into DistrictRow entries for ReportAdapter and
 * sets the two total buttons.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ReportAdapter;
import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import model.DistrictRow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class prakashbi_bbhyslip_distt extends AppCompatActivity {


    /**
     * Today's year, zero-based month and day, captured in onCreate and used as the starting
     * selection of both pickers.
     */
    public int year;
    public int month;
    public int day;

    public Calendar calendar;

    public TextView fromDateView;
    public TextView toDateView;

    public Button beneficiaryTotalButton;
    public Button slipTotalButton;
    public RecyclerView recyclerView;
    public ReportAdapter slipAdapter;
    public ProgressDialog progressDialog;
    /**
     * Starts empty so the field is never null before the first load; onPostExecute replaces it
     * with an array sized to the response's child count.
     */
    public DistrictRow[] districtRows = new DistrictRow[0];
    /**
     * DocumentElement node from the last response; loadDetails resets it to null before each
     * request, so a failed call leaves it null rather than holding old rows.
     */
    public SoapObject slipRows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prakashbi_bbhyslip_distt);


        this.fromDateView = findViewById(R.id.tvdt1);
        this.toDateView = findViewById(R.id.tvdt2);
        this.beneficiaryTotalButton = findViewById(R.id.totalbilldist);
        this.slipTotalButton = findViewById(R.id.totalslipdist);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        SessionPrefs session = new SessionPrefs(prakashbi_bbhyslip_distt.this);
        String username = session.getUsername();

        if (username.equals("")) {
            Intent homeIntent = new Intent(prakashbi_bbhyslip_distt.this, home.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
            finish();
            return;
        }

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);


        SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date now = new Date();

        // substring(2, 10) of a dd/MM/yyyy string keeps "/MM/yyyy", so prefixing "01" gives the
        // first day of the current month.
        fromDateView.setText("01" + dayFormat.format(now).substring(2, 10));
        toDateView.setText(dayFormat.format(now));

        loadDetails();


    }

    /**
     * Both pickers open on the day captured in onCreate, not on the date currently shown, and the
     * method always returns null because the dialog is handed to RequestUtil.showDatePicker
     * together with the shared calendar.
     */
    public Dialog select_dt1(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, this.fromDateListener, this.year, this.month, this.day);
        DatePicker datePicker = dialog.getDatePicker();
        RequestUtil.showDatePicker(this.calendar, datePicker, dialog);
        return null;
    }

    public Dialog select_dt2(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, this.toDateListener, this.year, this.month, this.day);
        DatePicker datePicker = dialog.getDatePicker();
        RequestUtil.showDatePicker(this.calendar, datePicker, dialog);
        return null;
    }

    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String date;
            try {
                // Pads day and one-based month to two digits so the text matches the dd/MM/yyyy
                // pattern loadDetails parses; day 7 with monthOfYear 2 becomes "07/03/" followed
                // by the year.
                date = Integer.toString(dayOfMonth).length() == 1 ? "0"+Integer.toString(dayOfMonth) : Integer.toString(dayOfMonth);
                date += "/" + (Integer.toString(monthOfYear+1).length() == 1 ? "0"+Integer.toString(monthOfYear+1) : Integer.toString(monthOfYear+1));
                date += "/" + year;

                fromDateView.setText(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            String date;
            try {
                date = Integer.toString(dayOfMonth).length() == 1 ? "0"+Integer.toString(dayOfMonth) : Integer.toString(dayOfMonth);
                date += "/" + (Integer.toString(monthOfYear+1).length() == 1 ? "0"+Integer.toString(monthOfYear+1) : Integer.toString(monthOfYear+1));
                date += "/" + year;

                    // Only the text changes here; nothing reloads until refresh calls loadDetails.
                    toDateView.setText(date);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        // Unlike clk_back this leaves the activity running; CLEAR_TOP only removes activities
        // stacked above an existing home instance.
        Intent homeIntent = new Intent(prakashbi_bbhyslip_distt.this, home.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    public void refresh(View view) {
        loadDetails();
    }

    public final void loadDetails() {
        String message;
        // The range is read back from the two text views, so an empty text stops the request and
        // shows the details toast.
        if ((this.fromDateView.getText().length() <= 0) || (this.toDateView.getText().length() <= 0)) {
            message = "Please enter valid details.";
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date startDate = null;
            try {
                // The start gets 00:00:00 and the end 23:59:59, so picking the same day for both
                // still passes the strictly-greater check below by 86399 seconds, while an end day
                // before the start shows the invalid-dates toast.
                startDate = dateFormat.parse(fromDateView.getText().toString() + " 00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date endDate = null;
            try {
                endDate = dateFormat.parse(toDateView.getText().toString() + " 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (endDate.compareTo(startDate) > 0) {
                // Clearing the old node and adapter first means a failed request shows no stale
                // rows.
                this.slipRows = null;
                this.recyclerView.setAdapter(null);
                this.progressDialog = new ProgressDialog(this);
                this.progressDialog.setMessage("Please wait...");
                this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                this.progressDialog.show();
                // The spinner cannot be cancelled, so it stays until onPostExecute dismisses it on
                // either path.
                this.progressDialog.setCancelable(false);
                new DataLoadTask().execute();
                return;
            }
            message = "Please enter valid Dates.";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs the SOAP call off the UI thread and writes its result into the activity's slipRows;
     * onPostExecute reads that field back on the UI thread.
     */
    public final class DataLoadTask extends AsyncTask<Object, Object, Object> {
        public Object doInBackground(Object[] params) {
            String url = prakashbi_bbhyslip_distt.this.getString(R.string.wsdl_url_Prakash);
            String namespace = prakashbi_bbhyslip_distt.this.getString(R.string.namespace_Prakash);
            String soapAction = prakashbi_bbhyslip_distt.this.getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            String method = "MA_cons_datatable";
            SoapObject soapElement = new SoapObject(namespace, method);

            SimpleDateFormat stampFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            // Fields are joined with "|": the procedure name, both date texts, a string resource
            // and the current time as ddMMyyyyHHmmss.
            String request = "Select_BBHALF_YJN_SLIP_DASHBOARD_Disttwise|" + prakashbi_bbhyslip_distt.this.fromDateView.getText().toString() + "|" + prakashbi_bbhyslip_distt.this.toDateView.getText().toString() + "|" + prakashbi_bbhyslip_distt.this.getString(R.string.seckey_ma) + "|" + stampFormat.format(now);
            String encrypted = "";
            try {
                String key = getString(R.string.encr_decr_android);
                // The key text's UTF-8 bytes are copied into a 16-byte array, cut if longer and
                // zero-filled if shorter, giving an AES-128 key; the same bytes also serve as the
                // CBC IV.
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] encryptedBytes = cipher.doFinal(request.getBytes("UTF-8"));
                // Base64.DEFAULT wraps its output with line breaks, and that text is sent as is.
                encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
            } catch (Exception e) {
            }

            // The encrypted text goes out as the single cons_string parameter of the request
            // element.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(soapElement, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = soapElement;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(soapAction, envelope);
                // The rows sit at bodyIn, then its first property, then that object's second
                // property, then DocumentElement; a missing level or a failed cast throws, is
                // caught below, and slipRows stays null.
                SoapObject body = (SoapObject) envelope.bodyIn;
                SoapObject response = (SoapObject) body.getProperty(0);
                SoapObject dataSet = (SoapObject) response.getProperty(1);
                prakashbi_bbhyslip_distt.this.slipRows = (SoapObject) dataSet.getProperty("DocumentElement");


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPostExecute(Object result) {
            super.onPostExecute(result);

            try {
                prakashbi_bbhyslip_distt.this.progressDialog.dismiss();
                // The array is indexed by i over every child, so a position whose child is not a
                // SoapObject stays null; the serial number shown is i + 1.
                prakashbi_bbhyslip_distt.this.districtRows = new DistrictRow[prakashbi_bbhyslip_distt.this.slipRows.getPropertyCount()];
                int i = 0;
                int count = 0;
                while (i < prakashbi_bbhyslip_distt.this.slipRows.getPropertyCount()) {
                    Object property = prakashbi_bbhyslip_distt.this.slipRows.getProperty(i);
                    if ((property instanceof SoapObject)) {
                        SoapObject row = (SoapObject) property;
                        count++;
                        // The totals are read only from the child at index 1.
                        if (i == 1) {
                            prakashbi_bbhyslip_distt.this.beneficiaryTotalButton.setText(row.getProperty("NO_CONS_BNFT_TOTL").toString());
                            prakashbi_bbhyslip_distt.this.slipTotalButton.setText(row.getProperty("NO_CONS_DIST_SLIP_TOTL").toString());

                        }
                        prakashbi_bbhyslip_distt.this.districtRows[i] = new DistrictRow(
                                row.getProperty("District").toString(), row.getProperty("NO_CONS_BNFT").toString(), row.getProperty("NO_CONS_DIST_SLIP").toString(), Integer.toString(1 + i));
                    }
                    i++;
                }
                // count only counts SoapObject children, so a response with none shows the
                // no-details toast instead of an adapter.
                if (count > 0) {
                    prakashbi_bbhyslip_distt.this.slipAdapter = new ReportAdapter(prakashbi_bbhyslip_distt.this.districtRows);
                    prakashbi_bbhyslip_distt.this.recyclerView.setAdapter(prakashbi_bbhyslip_distt.this.slipAdapter);
                } else {
                    Toast.makeText(prakashbi_bbhyslip_distt.this, "No details available ", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception here, including a null slipRows after a failed call, dismisses the
                // spinner and shows the same toast as an empty result.
                prakashbi_bbhyslip_distt.this.progressDialog.dismiss();
                Toast.makeText(prakashbi_bbhyslip_distt.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
