/*
 * Shows, for one consumer number passed in the launching intent, a grouped bar chart of up to six
 * recent bills: the amount before rebate beside the rebate received, followed by a line giving the
 * total rebate. onCreate checks the session, shows a spinner and starts RebateHistoryTask. Each
 * task builds a pipe-separated message, encrypts it with AES-CBC, Base64-encodes it, sends it as
 * cons_string in a SOAP call, and stores the NewDataSet node in the shared soapResult. The history
 * task's onPostExecute fills the chart lists, calls groupBars, clears soapResult and only then
 * starts RebateTotalTask, so the two tasks never hold soapResult or progressDialog at the same
 * time.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;

import androidx.appcompat.app.AppCompatActivity;
import app.ui.SessionPrefs;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class sgrebatepattern extends AppCompatActivity {
    public BarChart bcrebatepattern;
    /**
     * One entry per accepted row, added in the same order as entriesRebate and xLabels; groupBars
     * later overwrites each entry's x, so the x given here only fixes the order.
     */
    public ArrayList<BarEntry> entriesBill = new ArrayList<>();
    public ArrayList<BarEntry> entriesRebate = new ArrayList<>();
    public ArrayList<String> xLabels = new ArrayList<>();
    /**
     * Filled from the "bp_no" intent extra and written twice into each request message: after the
     * operation name and again at the very end.
     */
    public String bpno = "";
    //Control objects
    public TextView tvtotalrebate;
    public TextView tvtitle;
    public TextView tvselectbp;
    public TextView tvtitle2;
    public TextView tvtitle3;
    public LinearLayout llactualbill;
    public LinearLayout llgrebate;
    public TextView tvactualbill;
    public TextView tvgrebate;

    /**
     * Shared by both tasks: each onPostExecute dismisses the current dialog, and RebateHistoryTask
     * replaces it with a new one before it starts RebateTotalTask.
     */
    public ProgressDialog progressDialog;
    public String dialogmessage;
    public String clientalerterrormsg;
    /**
     * Written on the background thread and read in onPostExecute; if a call fails it keeps its
     * previous value, which is null here, so the later loop throws and the catch branch runs.
     */
    public SoapObject soapResult;
    public SessionPrefs session;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgrebatepattern);
        bcrebatepattern = findViewById(R.id.chart1);
        tvtotalrebate = findViewById(R.id.tvtotalrebate);
        llactualbill = findViewById(R.id.llactualbilllbl);
        llgrebate = findViewById(R.id.llcggovtrebatelbl);
        tvactualbill = findViewById(R.id.tvactualbilllbl);
        tvgrebate = findViewById(R.id.tvcggovtrebatelbl);

        tvtitle = findViewById(R.id.tvtitle);
        tvselectbp = findViewById(R.id.tvselectbp);
        tvtitle2 = findViewById(R.id.tvtitle2);
        tvtitle3 = findViewById(R.id.tvtitle3);
        session = new SessionPrefs(this);

        tvtitle.setText(" बिजली बिल हाफ योजना ");
        tvselectbp.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
        tvtitle2.setText("(घरेलु उपभोक्ताओं को 400 यूनिट प्रतिमाह खपत की सीमा तक)");
        tvtitle3.setText("\u091b. \u0917. \u0936\u093e\u0938\u0928 \u0926\u094d\u0935\u093e\u0930\u093e \u092a\u093f\u091b\u0932\u0947 \u091b\u0903 \u092e\u093e\u0939 \u092e\u0947\u0902 \u0918\u0930\u0947\u0932\u0941 \u0909\u092a\u092d\u094b\u0915\u094d\u0924\u093e\u0913\u0902 \u0915\u094b \u0926\u0940 \u091c\u093e \u0930\u0939\u0940 \u091b\u0942\u091f \u0915\u093e \u0935\u093f\u0935\u0930\u0923");

        dialogmessage = "कृपया प्रतीक्षा करें...";
        clientalerterrormsg = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";

        tvactualbill.setText("छूट से पूर्व बिल राशि(ऊर्जा प्रभार + नियत प्रभार + VCA)");
        tvgrebate.setText("\u091b\u0924\u094d\u0924\u0940\u0938\u0917\u095d \u0936\u093e\u0938\u0928 \u0938\u0947 \u092a\u094d\u0930\u093e\u092a\u094d\u0924 \u091b\u0942\u091f");
        // With an empty stored username no request is made: the splash screen is opened with
        // CLEAR_TOP and this activity finishes.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(this, splashactivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Bundle extras = getIntent().getExtras();
            // The chart and both tasks depend on this value, and the "bp_no" extra is read without
            // a fallback.
            bpno = extras.getString("bp_no");
            soapResult = null;
            // The chart is redrawn before and after clear() so that no earlier data stays visible
            // while the request runs.
            bcrebatepattern.invalidate();
            // clears the chart's data and highlight state
            bcrebatepattern.clear();
            bcrebatepattern.invalidate();
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(dialogmessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // Back cannot dismiss the spinner, so it stays up until one of the onPostExecute
            // methods dismisses it.
            progressDialog.setCancelable(false);
            new RebateHistoryTask().execute();
        }
    }

    // Method to group the bars
    public final void groupBars() {
        // Builds the two data sets from the current lists, then places each bar by hand so that
        // each pair forms one group per month on a fixed 0-to-6 axis.
        BarDataSet set1 = new BarDataSet(entriesBill, "");
        set1.setColors(Color.parseColor("#E6B8B7"));
        set1.setValueTextSize(11f);

        BarDataSet set2 = new BarDataSet(entriesRebate, "");
        set2.setColors(Color.parseColor("#B3FFB3"));
        set2.setValueTextSize(11f);

        BarData data = new BarData(set1, set2);

        bcrebatepattern.setData(data);
        bcrebatepattern.notifyDataSetChanged();

        bcrebatepattern.getDescription().setText("");

        XAxis xAxis = bcrebatepattern.getXAxis();
        // The axis labels are looked up in xLabels by index, so xLabels must keep the same order
        // and count as the bar entries.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xLabels));

        bcrebatepattern.getAxisLeft().setAxisMinimum(0f);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);

        xAxis.setDrawLabels(true);
        xAxis.setCenterAxisLabels(true);
        float barWidth = 0.44f;

        data.setBarWidth(barWidth);

        bcrebatepattern.getXAxis().setAxisMinimum(0f);
        // Six groups, each exactly 1.0 wide, fill this range; RebateHistoryTask never supplies
        // more than six rows.
        bcrebatepattern.getXAxis().setAxisMaximum(6f);

        BarChart chart = bcrebatepattern;

        // Data was set just above with two sets, so neither check can fail when this method is
        // called from RebateHistoryTask.
        if (chart.getBarData() == null) {
            throw new RuntimeException("You need to set data for the chart before grouping bars.");

        } else {

            BarData data_ = chart.getBarData();
            if (data_.getDataSets().size() <= 1)
                throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");

            IBarDataSet dataSet_ = null;

            // data set with the most entries
            if (data_.getDataSets() != null && !data_.getDataSets().isEmpty()) {
                dataSet_ = data_.getDataSets().get(0);
                for (IBarDataSet idataSet : data_.getDataSets()) {
                    if (idataSet.getEntryCount() > dataSet_.getEntryCount())
                        dataSet_ = idataSet;
                }
            }
            else
            {
                dataSet_ = null;
            }
            // Both lists are always filled together, so this equals the number of accepted rows
            // and is zero when the tariff check has cleared them.
            int maxEntryCount = dataSet_.getEntryCount();
            // With barWidth 0.44, barWidthHalf is 0.22 and groupWidth works out to (0.44 + 0.01) *
            // 2 + 0.1 = 1.0.
            float barWidthHalf = data_.getBarWidth() / 2f;
            float dataSetCount = data_.getDataSets().size();
            // group space 0.1, bar space 0.01
            float groupWidth = (data_.getBarWidth() + 0.01f) * dataSetCount + 0.1f;

            float fromX = 0;

            // Trace for group i with start i: the bill bar lands at i + 0.05 + 0.005 + 0.22 = i +
            // 0.275 and end moves to i + 0.5; the rebate bar lands at i + 0.725 and end moves to i
            // + 0.95, and adding 0.05 gives i + 1.0.
            for (int i = 0; i < maxEntryCount; i++) {
                float start = fromX;
                float end = start + 0.05f;
                for (IBarDataSet set : data_.getDataSets()) {
                    float barX = end + 0.005f + barWidthHalf;
                    // A set shorter than the longest one leaves a gap at this slot, but its width
                    // is still counted so later groups stay aligned.
                    if (i < set.getEntryCount()) {
                        Entry entry = set.getEntryForIndex(i);
                        if (entry != null) {
                            entry.setX(barX);
                        }
                    }
                    end = barX + barWidthHalf + 0.005f;
                }
                end += 0.05f;
                // Any float rounding gap between the measured width and groupWidth is added back,
                // so each group starts exactly groupWidth after the previous one.
                float diff1 = groupWidth - (end - start);
                if (diff1 > 0 || diff1 < 0) {
                    end += diff1;
                }
                fromX = end;
            }

            // The entry x values were changed in place, so both the data and the chart must be
            // told to recompute their ranges before drawing.
            data_.notifyDataChanged();
            chart.notifyDataSetChanged();
        }
    }
    // End of group bars

    public void clk_back(View v) {
        // Returns to whatever screen launched this one.
        finish();
    }

    public void clk_home(View v) {
        // If home is already in the task, CLEAR_TOP removes the activities above it, including
        // this one.
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // Turns "yyyy-MM" into "Mon-yy"
    public final String formatMonth(String yearMonth) {
        // Needs at least seven characters: characters 5–6 choose the month name and characters 2–3
        // give the year suffix, so "yyyy-07" becomes "Jul-yy". A value outside "01".."12" gives an
        // empty label, and a shorter string throws.
        switch (yearMonth.substring(5, 7)) {

            case "01":
                return "Jan-" + yearMonth.substring(2, 4);

            case "02":
                return "Feb-" + yearMonth.substring(2, 4);

            case "03":
                return "Mar-" + yearMonth.substring(2, 4);

            case "04":
                return "Apr-" + yearMonth.substring(2, 4);

            case "05":
                return "May-" + yearMonth.substring(2, 4);

            case "06":
                return "Jun-" + yearMonth.substring(2, 4);

            case "07":
                return "Jul-" + yearMonth.substring(2, 4);

            case "08":
                return "Aug-" + yearMonth.substring(2, 4);

            case "09":
                return "Sep-" + yearMonth.substring(2, 4);

            case "10":
                return "Oct-" + yearMonth.substring(2, 4);

            case "11":
                return "Nov-" + yearMonth.substring(2, 4);

            case "12":
                return "Dec-" + yearMonth.substring(2, 4);
            default:
                return "";
        }
    }

    // Webservice code
    public final class RebateTotalTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            // Both tasks call the same SOAP method; the action is the configured namespace
            // followed by the method name.
            final String NAMESPACE = getString(R.string.namespace_SY);
            final String URL = getString(R.string.wsdl_url_SY);
            final String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            final String METHOD_NAME = "MA_cons_dataset";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat simpleDate = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Message layout: operation name, consumer number, configured value, then whatever
            // RequestUtil.appendTimestamp adds from the "|" separator, the ddMMyyyyHHmmss
            // formatter and the current time, and finally the consumer number again.
            StringBuilder cryptmsg = new StringBuilder("ZBAPI_HALF_BIJLIBILL_YOJNA_DTL|");
            cryptmsg.append(bpno);
            cryptmsg.append("|");
            cryptmsg.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(cryptmsg, "|", simpleDate, date);
            String plaintext = cryptmsg.append(bpno).toString();
            String ciphertext = "";
            try {
                // key and IV are the first 16 bytes of the configured key
                String key = getString(R.string.encr_decr_android);
                byte[] plainData = plaintext.getBytes("UTF-8");
                byte[] byteKey = new byte[16];
                byte[] keyBytes = key.getBytes("UTF-8");
                // A configured key shorter than 16 bytes is padded with zero bytes, and a longer
                // one is cut to 16; the same 16 bytes serve as key and IV.
                System.arraycopy(keyBytes, 0, byteKey, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(byteKey, "AES"), new IvParameterSpec(byteKey));
                // Base64.DEFAULT wraps long output with line breaks, and the value is sent with
                // them.
                ciphertext = Base64.encodeToString(cipher.doFinal(plainData), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty cons_string is sent when encryption fails
            }
            // The ciphertext is passed to RequestUtil.buildEnvelope under the name cons_string;
            // dotNet and bodyOut are then set on the envelope it returns.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", ciphertext);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpclient = new HttpTransportSE(URL);
            try {
                httpclient.call(SOAP_ACTION, envelope);
                // Walks bodyIn → property 0 → property 1 → NewDataSet; if any level is missing or
                // of another type, the exception is caught here and soapResult stays null.
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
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

                // The loop stops one short of the property count, so the last property is never
                // read; each later matching row overwrites the text set by an earlier one.
                for (int i = 0; i < soapResult.getPropertyCount() - 1; i++) {

                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        final SoapObject row = (SoapObject) property;
                        // Only a value containing "-" is shown, with every "-" removed, so the
                        // amount appears without its sign; any other value clears the line.
                        if (row.getProperty("EX_ZHALFBILLRBT").toString().trim().contains("-")) {
                            tvtotalrebate.setText("योजना शुरू होने से लेकर अभी तक कुल छूट का लाभ रु. " + row.getProperty("EX_ZHALFBILLRBT").toString().replace("-", ""));
                        } else {
                            tvtotalrebate.setText("");
                        }
                    }
                }
            } catch (Exception e) {
                // Reached when soapResult is null or a row lacks EX_ZHALFBILLRBT; the total line
                // is left empty.
                progressDialog.dismiss();
                tvtotalrebate.setText("");
            }

        }
    }

    public final class RebateHistoryTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            final String NAMESPACE = getString(R.string.namespace_SY);
            final String URL = getString(R.string.wsdl_url_SY);
            final String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            final String METHOD_NAME = "MA_cons_dataset";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            // Used to form both ends of the requested range as yyyyMM followed by "25", that is,
            // day 25 of the month ten months back and day 25 of the current month.
            DateFormat yearMonthFormat = new SimpleDateFormat("yyyyMM");
            final Date today = new Date();
            SimpleDateFormat simpleDate = new SimpleDateFormat("ddMMyyyyHHmmss");
            final Date date = new Date();
            // ten months back
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, -10);

            StringBuilder cryptmsg = new StringBuilder();
            cryptmsg.append("ZBAPI_MORBIJLI_APP_SR_REBATE|");
            cryptmsg.append(bpno);
            cryptmsg.append("|");
            cryptmsg.append(yearMonthFormat.format(calendar.getTime()));
            cryptmsg.append("25|");
            cryptmsg.append(yearMonthFormat.format(today));
            cryptmsg.append("25|");
            cryptmsg.append(getString(R.string.seckey_ma));
            cryptmsg.append("|");
            // Unlike RebateTotalTask, this task adds the "|" itself and then passes the formatter,
            // time and builder to RequestUtil.dateSuffix.
            RequestUtil.dateSuffix(simpleDate, date, cryptmsg);
            String plaintext = cryptmsg.append(bpno).toString();
            String ciphertext = "";
            try {
                // key and IV are the first 16 bytes of the configured key
                String key = getString(R.string.encr_decr_android);
                byte[] plainData = plaintext.getBytes("UTF-8");
                byte[] byteKey = new byte[16];
                byte[] keyBytes = key.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, byteKey, 0, Math.min(keyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(byteKey, "AES"), new IvParameterSpec(byteKey));
                ciphertext = Base64.encodeToString(cipher.doFinal(plainData), Base64.DEFAULT);
            } catch (Exception e) {
                // an empty cons_string is sent when encryption fails
            }
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", ciphertext);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE httpclient = new HttpTransportSE(URL);
            try {
                httpclient.call(SOAP_ACTION, envelope);
                soapResult = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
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
                entriesBill.clear();
                entriesRebate.clear();
                xLabels.clear();
                // Getting start index of the last 6 records
                int firstRow = 0;
                // Keeps only the last six properties; for example, with 9 properties firstRow is 3
                // and rows 3 to 8 are read.
                if (soapResult.getPropertyCount() > 6) {
                    firstRow = soapResult.getPropertyCount() - 6;
                }
                // barX advances for every property, including skipped rows, but groupBars later
                // rewrites each x by entry order, so gaps here do not show.
                int barX = 1;
                for (int i = firstRow; i < soapResult.getPropertyCount(); i++) {

                    Object property = soapResult.getProperty(i);
                    if (property instanceof SoapObject) {
                        final SoapObject row = (SoapObject) property;

                        // Rows whose TOT_CHG contains "-" get no bar and no label. ksoap renders
                        // an empty element as "anyType{}", which is parsed as 0 here.
                        if (!row.getProperty("TOT_CHG").toString().trim().contains("-")) {

                            entriesBill.add(new BarEntry(barX, Float.parseFloat(row.getProperty("TOT_CHG").toString().trim().replace("anyType{}", "0"))));
                            // The sign is removed from the rebate so both bars grow upward from
                            // the axis minimum of 0.
                            entriesRebate.add(new BarEntry(barX, Float.parseFloat(row.getProperty("TOT_REBATE").toString().trim().replace("anyType{}", "0").replace("-",""))));

                            // month
                            String billDate = row.getProperty("ZBUDAT").toString().trim().replace("anyType{}", "");
                            // An empty or short ZBUDAT makes substring throw, which ends in the
                            // error toast without drawing the chart.
                            xLabels.add(formatMonth(billDate.substring(0, 7)));
                            llactualbill.setVisibility(View.VISIBLE);
                            llgrebate.setVisibility(View.VISIBLE);
                        }
                        // The tariff is checked only on the last property: unless characters 6–7
                        // of TARIF are "SR", all chart data is cleared, the legend rows are hidden
                        // and a notice is shown, while the total request still runs.
                        if(i + 1 == soapResult.getPropertyCount() )
                        {
                            if(!row.getProperty("TARIF").toString().trim().replace("anyType{}", "").substring(6,8).equals("SR"))
                            {
                                entriesBill.clear();
                                entriesRebate.clear();
                                xLabels.clear();
                                llactualbill.setVisibility(View.INVISIBLE);
                                llgrebate.setVisibility(View.INVISIBLE);
                                Toast.makeText(sgrebatepattern.this, "आपकी टैरिफ श्रेणी बिजली बिल हाफ योजना के लिए मान्य नहीं है।", Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                    barX++;
                }

                // groupBars runs even when the lists are empty, so the chart is always replaced
                // with the current result.
                groupBars();
                // Cleared so that a failed total call leaves null rather than the history rows,
                // which RebateTotalTask would otherwise read as rebate rows.
                soapResult = null;
                progressDialog = new ProgressDialog(sgrebatepattern.this);
                progressDialog.setMessage(dialogmessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                // Started only after the chart is drawn, because both tasks share soapResult and
                // progressDialog.
                new RebateTotalTask().execute();


            } catch (Exception e) {
                // Any failure while parsing, including a null soapResult, stops here: the chart is
                // not redrawn and RebateTotalTask is never started.
                progressDialog.dismiss();
                Toast.makeText(sgrebatepattern.this, clientalerterrormsg, Toast.LENGTH_SHORT).show();
            }

        }
    }
}
