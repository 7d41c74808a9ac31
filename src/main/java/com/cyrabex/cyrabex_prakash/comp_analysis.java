/*
 * Shows complaint analysis figures for an office picked from a list passed in the launching
 * intent, filling eleven text views and up to two bar charts from SOAP web service replies.
 * Picking an entry runs OfficeTypeTask, whose reply sets selectedMode, and loadReport then starts
 * SummaryTask for "DC" (which chains PendingAgeTask for the second chart), SopTimeTask for "ZN",
 * or only a notice for "OT". All tasks share the result field: each doInBackground stores its
 * parsed reply there and the matching onPostExecute reads it on the UI thread, so result is nulled
 * before every call. Chart data passes the same way through chartEntries and chartLabels, which
 * must be filled before drawDcChart or drawSopChart runs.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import androidx.core.content.ContextCompat;
import app.ui.OverrideLoader;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.SoapEnvelope;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One screen whose tasks run one after another, each started from the previous task's
 * onPostExecute or from loadReport, so they share plain fields rather than passing values.
 */
public class comp_analysis extends AppCompatActivity {
    /**
     * Branch chosen in loadReport. It starts as "DC", so a refresh before the first OfficeTypeTask
     * reply arrives takes the SummaryTask path. Later it holds the service's MA_cons_stringResult
     * text as is, or "OT" when that reply is "0".
     */
    public String selectedMode = "DC";

    /**
     * One spinner item per entry of the "intent_companalysis" extra. The extra must be present,
     * because onCreate splits it without a check.
     */
    public List<String> intentParts;

    /**
     * Written on a background thread by doInBackground and read by the same task's onPostExecute.
     * It stays null when the call or a cast fails, and reading it then throws inside that
     * onPostExecute's catch block.
     */
    public SoapObject result;

    /**
     * Holds only the dialog shown most recently. Every call start replaces it, so each
     * onPostExecute dismisses whichever instance is stored here at that moment.
     */
    public ProgressDialog progressDialog;

    /**
     * Parts of the current spinner entry. Only index 1 is read: it is the code sent in every
     * request and matched against DC_CODE rows, so each entry must yield at least two parts.
     */
    public List<String> selectedParts;

    /**
     * Bar values built by an onPostExecute and read by drawDcChart or drawSopChart. Each task
     * assigns new lists rather than appending, so no bars carry over between reports.
     */
    public ArrayList<BarEntry> chartEntries;

    /**
     * Kept in the same order as chartEntries, so label i names the bar placed at x = i + 0.5.
     */
    public ArrayList<String> chartLabels;

    /**
     * chart shows the four-bar summary in both DC and ZN modes. sopChart shows the five
     * pending-age buckets and is filled only on the DC path.
     */
    public BarChart chart, sopChart;

    public Spinner dcSpinner;

    /**
     * Figures from the first usable reply row. Both SummaryTask and SopTimeTask write these same
     * eleven views, each reading its own field names. sopHeading is shown and hidden together with
     * sopChart.
     */
    public TextView valueText1, valueText2, valueText3, valueText4, valueText5, valueText6,
            valueText7, valueText8, valueText9, valueText10, valueText11, sopHeading;

    /**
     * Captured once in onCreate. Both pickers therefore always open on the day the screen was
     * created, not on the date picked last.
     */
    public Calendar calendar;

    public int year, month, day;

    /**
     * Hold dd/MM/yyyy text with zero padding. refresh parses it, SummaryTask sends it unchanged
     * and SopTimeTask reorders it by fixed character positions, so every writer must keep that
     * exact width.
     */
    public TextView fromDateText, toDateText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_analysis);
        dcSpinner= findViewById(R.id.spdclist);
        sopHeading= findViewById(R.id.tvheadsoptimegraph);
        chart=  findViewById(R.id.chart);
        sopChart= findViewById(R.id.barchartsoptime);
        valueText1 = findViewById(R.id.tview1);
        valueText2= findViewById(R.id.tview2);
        valueText3= findViewById(R.id.tview3);
        valueText4= findViewById(R.id.tview4);
        valueText5= findViewById(R.id.tview5);
        valueText6= findViewById(R.id.tview6);
        valueText7= findViewById(R.id.tview7);
        valueText8= findViewById(R.id.tview8);
        valueText9= findViewById(R.id.tview9);
        valueText10= findViewById(R.id.tview10);
        valueText11= findViewById(R.id.tview11);
        fromDateText = findViewById(R.id.tvdt1);
        toDateText = findViewById(R.id.tvdt2);
        // The "|" is escaped because String.split takes a regular expression; an unescaped "|"
        // would split between every character.
        intentParts = Arrays.asList(getIntent().getStringExtra("intent_companalysis").split("\\|"));

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Both dates default to today, in the same zero-padded pattern the date listeners write,
        // so refresh and SopTimeTask can read them before the user picks anything.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date today = new Date();
        fromDateText.setText(dateFormat.format(today));
        toDateText.setText(dateFormat.format(today));
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, intentParts);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dcSpinner.setAdapter(spinnerArrayAdapter);
        // A Spinner also reports its initial selection once the adapter is set, so the first entry
        // is looked up when the screen opens. Every later pick clears result and asks the service
        // again for that entry's mode.
        dcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                result = null;
                selectedParts= RequestUtil.split(dcSpinner,"\\~");

                progressDialog= new ProgressDialog(comp_analysis.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                // Not cancelable, so only an onPostExecute can close the dialog, and the user
                // cannot start another request while one is running.
                progressDialog.setCancelable(false);
                // OfficeTypeTask's onPostExecute dismisses this dialog before loadReport shows its
                // own.
                new OfficeTypeTask().execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


    }

    /**
     * Opens a picker whose chosen date goes to fromDateListener and then into fromDateText.
     */
    public Dialog select_dt1(View view)
    {
        DatePickerDialog dpd = new DatePickerDialog(this,
                fromDateListener, year, month, day);
        DatePicker picker = dpd.getDatePicker();
        RequestUtil.showDatePicker(calendar, picker, dpd);
        return null;
    }
    /**
     * Writes the picked start date as dd/MM/yyyy. DatePicker months are zero-based, hence the
     * increment. Day 5 with picker month 2 becomes "05/03/" followed by the year.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                monthOfYear=monthOfYear + 1;
                String padding = "";
                // Pads single-digit values to two characters. SopTimeTask cuts the text at fixed
                // offsets, so the width must stay exactly ten characters.
                if((Integer.toString(dayOfMonth)).length() == 1){
                    padding="0";
                }else{
                    padding= "";
                }
                String sFromDate= padding+Integer.toString(dayOfMonth)+ "/";

                padding = "";
                if((Integer.toString(monthOfYear)).length() == 1){
                    padding="0";
                }else{
                    padding= "";
                }
                sFromDate= sFromDate+padding+Integer.toString(monthOfYear)+ "/";
                sFromDate= sFromDate+year;
                fromDateText.setText(sFromDate);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same as select_dt1, but the chosen date goes to toDateListener and toDateText.
     */
    public Dialog select_dt2(View v) {
        DatePickerDialog dpd = new DatePickerDialog(this,
                toDateListener, year, month, day);
        DatePicker picker = dpd.getDatePicker();
        RequestUtil.showDatePicker(calendar, picker, dpd);
        return null;
    }

    /**
     * Formats exactly as fromDateListener does. The two must stay identical, because refresh
     * parses both texts with one pattern.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            try {
                monthOfYear = monthOfYear + 1;
                String padding = "";
                if((Integer.toString(dayOfMonth)).length() == 1){
                    padding="0";
                }else{
                    padding= "";
                }
                String sToDate= padding+Integer.toString(dayOfMonth)+ "/";

                padding = "";
                if((Integer.toString(monthOfYear)).length() == 1){
                    padding="0";
                }else{
                    padding= "";
                }
                sToDate= sToDate+padding+Integer.toString(monthOfYear)+ "/";
                sToDate= sToDate+year;
                toDateText.setText(sToDate);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Empties the eleven figures and the summary chart and drops the last reply. sopChart is not
     * cleared here: loadReport hides it in ZN mode, and drawSopChart replaces its data in DC mode.
     */
    public final void clearResults() {
        result = null;
        valueText1.setText("");
        valueText2.setText("");
        valueText3.setText("");
        valueText4.setText("");
        valueText5.setText("");
        valueText6.setText("");
        valueText7.setText("");
        valueText8.setText("");
        valueText9.setText("");
        valueText10.setText("");
        valueText11.setText("");
        chart.invalidate();
        chart.clear();
    }

    /**
     * Draws chartEntries on the summary chart. Bars sit at x 0.5 to 3.5 inside an axis fixed to 0
     * to 4, and with granularity 1 and centred labels each index label lands under its bar. The
     * four colours are applied to the bars in order.
     */
    public final void drawDcChart() {
        BarDataSet dataSet = new BarDataSet(chartEntries, "DC/Zone Wise Compalaint Summary");
        dataSet.setColors( ContextCompat.getColor(this, R.color.red), ContextCompat.getColor(this, R.color.blue), ContextCompat.getColor(this, R.color.green), ContextCompat.getColor(this, R.color.red));
        dataSet.setValueTextSize(12f);
        BarData data = new BarData(dataSet);
        data.setBarWidth(0.5f);
        data.setValueFormatter(new OverrideLoader());
        chart.setData(data);
        chart.notifyDataSetChanged();
        chart.getDescription().setText("");
        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(chartLabels));
        // Pins the value axis at zero, so bar heights compare as raw counts even when every count
        // is large.
        chart.getAxisLeft().setAxisMinimum(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(true);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(true);
        chart.getXAxis().setAxisMinimum(0f);
        chart.getXAxis().setAxisMaximum(4f);
    }

    /**
     * Makes the heading and chart visible again, since loadReport hides them in ZN mode. It lays
     * out five buckets the same way as drawDcChart, with the axis widened to 0 to 5 for bars at
     * 0.5 to 4.5.
     */
    public final void drawSopChart() {
        sopHeading.setVisibility(View.VISIBLE);
        sopChart.setVisibility(View.VISIBLE);
        BarDataSet dataSet = new BarDataSet(chartEntries, "DC/Zone Wise Complaint Summary with SOP Time");
        dataSet.setColors( ContextCompat.getColor(this, R.color.green), ContextCompat.getColor(this, R.color.blue), ContextCompat.getColor(this, R.color.yellow), ContextCompat.getColor(this, R.color.orange), ContextCompat.getColor(this, R.color.red));
        dataSet.setValueTextSize(12f);
        BarData data = new BarData(dataSet);
        data.setBarWidth(0.5f);
        data.setValueFormatter(new OverrideLoader());
        sopChart.setData(data);
        sopChart.notifyDataSetChanged();
        sopChart.getDescription().setText("");
        XAxis xAxis = sopChart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(chartLabels));
        sopChart.getAxisLeft().setAxisMinimum(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(true);
        xAxis.setGranularityEnabled(true);
        xAxis.setCenterAxisLabels(true);
        sopChart.getXAxis().setAxisMinimum(0f);
        sopChart.getXAxis().setAxisMaximum(5f);
    }

    /**
     * Asks MA_cons_string which mode applies to the selected code. The request text is encrypted
     * and sent as the single cons_string parameter, and the reply decides which report loadReport
     * runs.
     */
    public final class OfficeTypeTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object... objects) {
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_string";
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_string";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            StringBuilder sb = new StringBuilder();
            // The request text is "MA_DC_ZN", the code and the seckey_ma resource, joined by "|"
            // before encryption.
            sb.append("MA_DC_ZN" + "|");
            sb.append(selectedParts.get(1) + "|");
            sb.append(getString(R.string.seckey_ma));
            String consString = sb.toString();
            String cipherText = "";
            // Any failure in this block is swallowed. cipherText then keeps its initial value, and
            // the request is still sent.
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = consString.getBytes("UTF-8");
                // Key and IV are both the first 16 bytes of the shared key string
                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = keyString.getBytes("UTF-8");
                // Takes the UTF-8 key bytes into a 16-byte AES-128 key: longer material is cut at
                // 16 bytes and shorter material leaves trailing zero bytes.
                System.arraycopy(keyMaterial, 0, keyBytes, 0, Math.min(keyMaterial.length, keyBytes.length));
                // CBC with PKCS5 padding fills the plaintext to a multiple of 16 bytes, so any
                // length of request text encrypts.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                byte[] cipherBytes = cipher.doFinal(plainBytes);
                cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            } catch (Exception _ex) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", cipherText);
            // Sets ksoap2 to the .NET style of parameter encoding that the service expects. Every
            // task here sets it.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.wsdl_url_SY));
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The cast fails when bodyIn is a fault rather than a SoapObject. The catch then
                // leaves result null, and onPostExecute takes its error path.
                result = (SoapObject) envelope.bodyIn;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
        @Override
        public final void onPostExecute(Object data) {
            super.onPostExecute(data);
            try {
                progressDialog.dismiss();
                // A "0" reply maps to "OT". Any other text becomes the mode as is, and loadReport
                // compares it against "DC", "ZN" and "OT".
                if (!result.getProperty("MA_cons_stringResult").toString().equals("0")) {
                    selectedMode= result.getProperty("MA_cons_stringResult").toString();
                }else{
                    selectedMode= "OT";
                }

                loadReport();

            } catch (Exception e) {
                progressDialog.dismiss();
            }
        }
    }
    /**
     * Checks the date range before loading the report for the current mode.
     */
    public void refresh(View v) {
        // Runs before validation, so even a rejected range removes the figures of the previous
        // report.
        clearResults();
        String err_msg = "";
        if (!(fromDateText.getText().length() > 0 && toDateText
                .getText().length() > 0)) {
            err_msg = "Please enter valid details.";
            Toast.makeText(this, err_msg, Toast.LENGTH_SHORT).show();
        } else {
            // The start date gets 00:00:00 and the end date 23:59:59, so a range of one single day
            // is still positive and passes the check below.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date dateFromDate = null;
            try {
                dateFromDate = format.parse(fromDateText.getText()
                        .toString() + " 00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date dateToDate = null;
            try {
                dateToDate = format.parse(toDateText.getText()
                        .toString() + " 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An end date earlier than the start date fails here. So does an equal instant, which
            // cannot occur given the added times.
            if (dateToDate.compareTo(dateFromDate) > 0) {
                long diff = dateToDate.getTime() - dateFromDate.getTime();
                // Whole days, truncated. From day D at 00:00:00 to day D+31 at 23:59:59 is 31 days
                // plus 86399 seconds, which gives 31 and is allowed. Day D+32 gives 32 and is
                // rejected. A single day gives 0.
                long diffDays = (((diff / 1000) / 60) / 60) / 24;
                if (diffDays <= 31) {

                    // Which task runs depends on the most recent OfficeTypeTask reply, not on
                    // anything checked here.
                    loadReport();
                }else{
                    err_msg = "Please enter valid Dates(only 31 difference days allowed for reporting).";
                    Toast.makeText(this, err_msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                err_msg = "Please enter valid Dates.";
                Toast.makeText(this, err_msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * DC-mode summary. It fetches a table through MA_cons_datatable, fills the figures and the
     * four-bar chart, then chains PendingAgeTask for the SOP chart.
     */
    public final class SummaryTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object... objects) {

            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_datatable";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            String timestamp = "";
            // Dates are sent exactly as displayed, in dd/MM/yyyy form, unlike SopTimeTask.
            String fromDT = fromDateText.getText().toString();
            String toDT = toDateText.getText().toString();
            StringBuilder sb = new StringBuilder();
            sb.append("Prakash_NonRAPDRP_Pending_Complaint_DCWise_Summary1" + "|");
            sb.append(selectedParts.get(1) + "|");
            sb.append(fromDT + "|");
            sb.append(toDT + "|");
            sb.append(getString(R.string.seckey_ma));
            // Formatted from the device clock when the task runs, then joined with the code
            // without a separator as the last field of the request.
            timestamp = format.format(now);
            sb.append("|");
            sb.append(timestamp + selectedParts.get(1));
            String consString = sb.toString();
            String cipherText = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = consString.getBytes("UTF-8");
                // Key and IV are both the first 16 bytes of the shared key string
                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = keyString.getBytes("UTF-8");
                System.arraycopy(keyMaterial, 0, keyBytes, 0, Math.min(keyMaterial.length, keyBytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                byte[] cipherBytes = cipher.doFinal(plainBytes);
                cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            } catch (Exception _ex) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", cipherText);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.wsdl_url_SY));
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                // Child 0 of the result is the schema and child 1 is the data part of the .NET
                // table reply. Its DocumentElement holds one child per row.
                SoapObject resultElement = (SoapObject) response.getProperty(0);
                SoapObject methodResponse = (SoapObject) resultElement.getProperty(1);
                result = (SoapObject) methodResponse.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object data) {
            super.onPostExecute(data);
            try {
                progressDialog.dismiss();
                chartEntries = new ArrayList<BarEntry>();
                chartLabels = new ArrayList<String>();
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    Object property = result.getProperty(i);
                    // Children that are not SoapObject are skipped. Every row that is one adds
                    // four more bars and overwrites the figures, so the last such row wins the
                    // text views.
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // parseInt throws on missing or non-integer values. The catch then shows
                        // "Details not available." and PendingAgeTask is never started.
                        chartEntries.add( new BarEntry(0.5f, Integer.parseInt(row.getProperty("PREV_PEN").toString())));
                        chartLabels.add("Prev Period");
                        chartEntries.add(new BarEntry(1.5f, Integer.parseInt(row.getProperty("REG").toString())));
                        chartLabels.add("Today's Complaint");
                        chartEntries.add(new BarEntry(2.5f, Integer.parseInt(row.getProperty("RES").toString())));
                        chartLabels.add("Resolved");
                        chartEntries.add(new BarEntry(3.5f, Integer.parseInt(row.getProperty("PEND_AT_END").toString())));
                        chartLabels.add("Pending");
                        valueText1.setText(row.getProperty("PREV_PEN").toString());
                        // The text views show the reply strings unparsed. Only the four bar values
                        // have to be integers.
                        valueText2.setText(row.getProperty("Reg_Call_Center").toString());
                        valueText3.setText(row.getProperty("Mobile_APP").toString());
                        valueText4.setText(row.getProperty("Other").toString());
                        valueText5.setText(row.getProperty("REG").toString());
                        valueText6.setText(row.getProperty("RES").toString());
                        valueText7.setText(row.getProperty("PEND_AT_END").toString());
                        valueText8.setText(row.getProperty("WITHIN_CSERC").toString());
                        valueText9.setText(row.getProperty("WITHOUT_CSERC").toString());
                        valueText10.setText(row.getProperty("Within_SERC__x0025_").toString());
                        valueText11.setText(row.getProperty("AVG_RES").toString());
                    }
                }
                drawDcChart();
                // Cleared before the next call, so a failed PendingAgeTask call finds null instead
                // of this table.
                result = null;
                progressDialog= new ProgressDialog(comp_analysis.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // The second chart exists only on this path. Its dialog is the one that
                // PendingAgeTask's onPostExecute dismisses.
                new PendingAgeTask().execute();
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(comp_analysis.this, "Details not available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * ZN-mode summary through MA_cons_dataset. It uses only the first reply row and reuses the
     * four-bar chart with different field names. No SOP chart is drawn in this mode.
     */
    public final class SopTimeTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object... objects) {
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            String timestamp = "";
            // The reorder below reads fixed character positions, so it depends on the
            // ten-character text the listeners and onCreate write.
            String fromDate = fromDateText.getText().toString();
            String toDate = toDateText.getText().toString();
            // dd/MM/yyyy -> yyyyMMdd
            String fromDT = fromDate.substring(6,10)+fromDate.substring(3,5)+fromDate.substring(0,2);
            String toDT = toDate.substring(6,10)+toDate.substring(3,5)+toDate.substring(0,2);
            StringBuilder sb = new StringBuilder();
            sb.append("ZRCRM_PFC_COMPL_RESLTIME1"+ "|");
            sb.append(selectedParts.get(1) + "|");
            sb.append(fromDT + "|");
            sb.append(toDT + "|");
            sb.append(getString(R.string.seckey_ma));
            timestamp = format.format(now);
            sb.append("|");
            sb.append(timestamp + selectedParts.get(1));
            String consString = sb.toString();
            String cipherText = "";
            try {
                String keyString = getString(R.string.encr_decr_android);
                byte[] plainBytes = consString.getBytes("UTF-8");
                // Key and IV are both the first 16 bytes of the shared key string
                byte[] keyBytes = new byte[16];
                byte[] keyMaterial = keyString.getBytes("UTF-8");
                System.arraycopy(keyMaterial, 0, keyBytes, 0, Math.min(keyMaterial.length, keyBytes.length));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                byte[] cipherBytes = cipher.doFinal(plainBytes);
                cipherText = Base64.encodeToString(cipherBytes, Base64.DEFAULT);
            } catch (Exception _ex) {
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", cipherText);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.wsdl_url_SY));
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject resultElement = (SoapObject) response.getProperty(0);
                SoapObject methodResponse = (SoapObject) resultElement.getProperty(1);
                // Rows sit under NewDataSet here, where the other two tasks read DocumentElement.
                result = (SoapObject) methodResponse.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object data) {
            super.onPostExecute(data);
            try {
                progressDialog.dismiss();
                chartEntries = new ArrayList<BarEntry>();
                chartLabels = new ArrayList<String>();
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    Object property = result.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // Only child 0 is read. If that child is not a SoapObject, nothing is
                        // filled and drawDcChart gets empty lists.
                        if(i==0) {
                            chartEntries.add(new BarEntry(0.5f, Integer.parseInt(row.getProperty("PEND").toString())));
                            chartLabels.add("Prev Period");
                            chartEntries.add(new BarEntry(1.5f, Integer.parseInt(row.getProperty("REG").toString())));
                            chartLabels.add("Today's Complaint");
                            chartEntries.add(new BarEntry(2.5f, Integer.parseInt(row.getProperty("RES").toString())));
                            chartLabels.add("Resolved");
                            chartEntries.add(new BarEntry(3.5f, Integer.parseInt(row.getProperty("UNRES").toString())));
                            chartLabels.add("Pending");
                            valueText1.setText(row.getProperty("PEND").toString());
                            // The call-centre figure is the sum of two fields: CCCC 12 and IVRS 3
                            // display as "15".
                            Integer callCenterCount = Integer.parseInt(row.getProperty("CCCC").toString()) + Integer.parseInt(row.getProperty("IVRS").toString());
                            valueText2.setText(callCenterCount.toString());
                            valueText3.setText(row.getProperty("WSS").toString());
                            valueText4.setText(row.getProperty("OTHERS").toString());
                            valueText5.setText(row.getProperty("REG").toString());
                            valueText6.setText(row.getProperty("RES").toString());
                            valueText7.setText(row.getProperty("UNRES").toString());
                            valueText8.setText(row.getProperty("WITHIN_CSERC").toString());
                            valueText9.setText(row.getProperty("WITHOUT_CSERC").toString());
                            valueText10.setText(row.getProperty("CLOSED_PERCENTAGE").toString());
                            valueText11.setText(row.getProperty("AVG_CLOSED_TIME").toString());
                        }
                    }
                }
                // Uses the same four-bar layout and axis as the DC summary.
                drawDcChart();
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(comp_analysis.this, "Details not available.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Buckets rows by how much of their SOP_TIME the PEND_DUR_MIN has used and draws the five-bar
     * SOP chart. The request is a plain SOAP call with a DC_CODE parameter, without the encrypted
     * cons_string.
     */
    public final class PendingAgeTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object... objects) {
            String SOAP_ACTION = getString(R.string.namespace_SY) + "Prakash_NonRAPDRP_Pending_Complaint_DCWise";
            String METHOD_NAME = "Prakash_NonRAPDRP_Pending_Complaint_DCWise";
            SoapObject request = new SoapObject(getString(R.string.namespace_SY), METHOD_NAME);
            request.addProperty( "DC_CODE", selectedParts.get(1));
            // Builds a SOAP 1.1 envelope directly here instead of through
            // RequestUtil.buildEnvelope.
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE androidHttpTransport = new HttpTransportSE(getString(R.string.wsdl_url_SY));
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject response = (SoapObject) envelope.bodyIn;
                SoapObject resultElement = (SoapObject) response.getProperty(0);
                SoapObject methodResponse = (SoapObject) resultElement.getProperty(1);
                result = (SoapObject) methodResponse.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }
        @Override
        public final void onPostExecute(Object data) {
            super.onPostExecute(data);

            try {
                progressDialog.dismiss();
                chartEntries = new ArrayList<BarEntry>();
                chartLabels = new ArrayList<String>();
                // Counters for the five buckets, each in the same order as the bars added below.
                Integer upTo25 = 0, upTo50 = 0, upTo75 = 0, upTo100 = 0, over100 = 0;
                for (int i = 0; i < result.getPropertyCount(); i++) {
                    Object property = result.getProperty(i);
                    if (property instanceof SoapObject) {
                        SoapObject row = (SoapObject) property;
                        // Only rows whose DC_CODE equals the selected code are counted; all others
                        // are ignored.
                        if (row.getProperty("DC_CODE").toString().equals(selectedParts.get(1))) {
                            // A parse failure or a SOP_TIME of zero throws, and the empty catch
                            // skips just that row without affecting the rest.
                            try {
                                // Pending duration as a percentage of the SOP time
                                long sopShare = (Integer.parseInt(row.getProperty("PEND_DUR_MIN").toString()) * 100) / Integer.parseInt(row.getProperty("SOP_TIME").toString());
                                // Integer division truncates: 90 minutes of 120 gives 9000 / 120 =
                                // 75, which lands in 51-75%, and 91 minutes also gives 75. Because
                                // the share is a whole number, "> 25" starts at 26, matching the
                                // labels.
                                if(sopShare <= 25){
                                    upTo25 = upTo25 + 1;
                                }else if(sopShare <= 50 && sopShare > 25){
                                    upTo50 = upTo50 + 1;
                                }else if(sopShare <= 75 && sopShare > 50){
                                    upTo75 = upTo75 + 1;
                                }else if(sopShare <= 100 && sopShare > 75){
                                    upTo100 = upTo100 + 1;
                                }else if(sopShare > 100){
                                    over100 = over100 + 1;
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
                // All five bars are always added, even with zero counts, so the chart layout never
                // changes.
                chartEntries.add(new BarEntry(0.5f, upTo25));
                chartLabels.add("<= 25%");
                chartEntries.add(new BarEntry(1.5f, upTo50));
                chartLabels.add("26-50%");
                chartEntries.add(new BarEntry(2.5f, upTo75));
                chartLabels.add("51-75%");
                chartEntries.add(new BarEntry(3.5f, upTo100));
                chartLabels.add("76-100%");
                chartEntries.add(new BarEntry(4.5f, over100));
                chartLabels.add("above 100%");
                drawSopChart();
            } catch (Exception e) {
                // Unlike the summary tasks, a failure here shows no message. The SOP chart keeps
                // whatever it showed before.
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Starts the report for selectedMode after clearing the screen. Each branch's task dismisses
     * the dialog shown here.
     */
    public final void loadReport() {
        clearResults();
        result = null;
        progressDialog= new ProgressDialog(comp_analysis.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        if(selectedMode.equals("DC")) {
            new SummaryTask().execute();
        }else if(selectedMode.equals("ZN")){
            // Hidden because the ZN path never fills the SOP chart. drawSopChart shows it again on
            // the DC path.
            sopHeading.setVisibility(View.INVISIBLE);
            sopChart.setVisibility(View.INVISIBLE);
            new SopTimeTask().execute();
        }
        else if(selectedMode.equals("OT")){
            // No request is made for "OT"; the dialog is closed at once and only a notice is
            // shown.
            progressDialog.dismiss();
            Toast.makeText(comp_analysis.this, "Under Development.", Toast.LENGTH_SHORT).show();
        }
    }
}
