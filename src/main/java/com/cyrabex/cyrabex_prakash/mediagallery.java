/*
 * Lists scanned news items for a date, fetched from a SOAP service. onCreate wires the views,
 * seeds the picker from today and starts FetchNewsTask at once, and the search button reruns it
 * for the date in dateText. The task sends an AES-encrypted, Base64 payload and keeps the returned
 * table in newsData. onPostExecute then turns its rows into ScheduledTask items plus a matching
 * list of NEWS_ID strings. A non-cancelable progress dialog spans each fetch and is closed on
 * success and failure alike.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class mediagallery extends AppCompatActivity {
    public static final int DEFAULT_INDEX = 0;
    /**
     * NEWS_ID of each returned row, in response order; cleared and refilled on every fetch.
     */
    public ArrayList newsIds = new ArrayList<>();
    public Calendar calendar;
    public TextView dateText;
    public int day;
    public int month;
    public MediaGalleryAdapter newsAdapter;
    public SoapObject newsData;
    public RecyclerView newsList;
    public ScheduledTask[] newsItems = new ScheduledTask[0];
    public ProgressDialog progressDialog;
    public int year;

    // ── Date picker ───────────────────────────────────────────────────────────

    public DatePickerDialog.OnDateSetListener dateSetListener =
            (datePicker, year, month, dayOfMonth) -> {
                // The picker reports months from zero, so one is added before display; day 5 of
                // month index 2 becomes "05/03/" followed by the year.
                month++;
                try {
                    // Single-digit values get a leading zero so the text is always dd/MM/yyyy.
                    String day   = Integer.toString(dayOfMonth).length() == 1
                            ? "0" + Integer.toString(dayOfMonth) : Integer.toString(dayOfMonth);
                    String mon   = Integer.toString(month).length() == 1
                            ? "0" + Integer.toString(month) : Integer.toString(month);
                    dateText.setText(day + "/" + mon + "/" + year);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };

    public Dialog select_dt(View view) {
        // Opens at the stored year, month and day, which only onCreate sets (the listener's
        // parameters shadow them), so the picker starts from today each time rather than from the
        // last chosen date.
        DatePickerDialog dialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        RequestUtil.showDatePicker(calendar, dialog.getDatePicker(), dialog);
        return null;
    }

    @Override
    public void onDestroy() {
        // Dismissed before the activity goes away so its window does not outlive it; onCreate
        // always assigns progressDialog, so it is not null here.
        progressDialog.dismiss();
        super.onDestroy();
    }

    public void clk_back(View view) { finish(); }

    public void clk_getnewsdetails(View view) {
        if (dateText.getText().length() > 0) {
            // Cleared first so a failed call leaves null rather than the previous table, and
            // onPostExecute then shows "No News found."
            newsData = null;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new FetchNewsTask().execute();
        } else {
            Toast.makeText(this, "Please enter valid Dates.", Toast.LENGTH_SHORT).show();
        }
    }

    public void clk_home(View view) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // ── onCreate ──────────────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mediagallery);
        dateText = findViewById(R.id.tvfdateofnews);
        newsList = findViewById(R.id.recyclerView_mediagallery);
        newsList.setHasFixedSize(true);
        newsList.setLayoutManager(new LinearLayoutManager(this));
        calendar = Calendar.getInstance();
        year  = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day   = calendar.get(Calendar.DAY_OF_MONTH);
        newsData = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        // Runs at once, before any date is picked; doInBackground sends an empty date string when
        // dateText is empty.
        new FetchNewsTask().execute();
    }

    // ── FetchNewsTask ─────────────────────────────────────────────────────────

    public final class FetchNewsTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String url         = getString(R.string.wsdl_url_Prakash);
            String namespace   = getString(R.string.namespace_Prakash);
            String soapAction  = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            String datetime   = dateFormat.format(new Date());
            String dateString = dateText.getText().length() > 0 ? dateText.getText().toString() : "";

            // Built from the request name and the date via RequestUtil, then the seckey_ma
            // resource and the timestamp, each after a pipe.
            String consString = RequestUtil.startPayload("Select_NEWS_dt|", dateString, "|")
                    .append(getString(R.string.seckey_ma)).append("|").append(datetime).toString();

            String encrypted = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = consString.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];
                byte[] rawKey = keyString.getBytes("UTF-8");
                // The key is cut or zero-padded to 16 bytes and also serves as the IV
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT wraps long output with line breaks. If any step throws, encrypted
                // stays empty and the call below still goes out.
                encrypted = Base64.encodeToString(cipher.doFinal(plainBytes), Base64.DEFAULT);
            } catch (Exception ignored) {}

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            // Makes ksoap2 serialize the request in the form .NET web services expect.
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(soapAction, envelope);
                // The table is read as body, its first property, that one's second property, then
                // the DocumentElement child; a failure at any step is printed and leaves newsData
                // null.
                SoapObject body   = (SoapObject) envelope.bodyIn;
                SoapObject result = (SoapObject) body.getProperty(0);
                SoapObject table  = (SoapObject) result.getProperty(1);
                newsData = (SoapObject) table.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // Sized to every child of DocumentElement; only SoapObject children are filled and
                // counted.
                newsItems = new ScheduledTask[newsData.getPropertyCount()];
                newsIds.clear();
                int count = 0;
                for (int i = 0; i < newsData.getPropertyCount(); i++) {
                    Object item = newsData.getProperty(i);
                    if (item instanceof SoapObject) {
                        count++;
                        SoapObject row = (SoapObject) item;
                        // Each row becomes a ScheduledTask of the date, "paper, edition" and the
                        // SCAN_DOC text.
                        newsItems[i] = new ScheduledTask(
                                row.getProperty("NEWS_DATE").toString(),
                                row.getProperty("NewsPaper").toString() + ", " +
                                        row.getProperty("NewsEdition").toString(),
                                row.getProperty("SCAN_DOC").toString());
                        newsIds.add(row.getProperty("NEWS_ID").toString());
                    }
                }
                if (count > 0) {
                    newsAdapter = new MediaGalleryAdapter(newsItems);
                    newsList.setAdapter(newsAdapter);
                    // Attaches a MediaGalleryBridge built from this activity to the adapter after
                    // it is set on the list.
                    newsAdapter.listener = new MediaGalleryBridge(mediagallery.this);
                } else {
                    Toast.makeText(mediagallery.this, "No News found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Reached when newsData is null after a failed call, or when reading a row throws,
                // so the dialog still closes and the same toast as an empty result appears.
                progressDialog.dismiss();
                Toast.makeText(mediagallery.this, "No News found.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
