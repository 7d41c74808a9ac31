/*
 * Shows a consumer's bill breakdown for a chosen month in Hindi, using two chained requests to a
 * SOAP web service. BillSummaryTask sends an encrypted request for the consumer number and month,
 * then fills the header, consumption and summary totals. On the very first load it also builds a
 * 24-month spinner starting at the latest bill month. Setting that spinner's adapter reports a
 * selection, which reruns BillSummaryTask with loadStep now 1, and that run starts
 * BillLineItemsTask to fill the energy, fixed, VCA, duty and cess rows. Both tasks share the
 * dataSet field, the progress dialog and the month and consumer fields, and clearBillViews resets
 * the screen before every new fetch.
 */
package com.cyrabex.cyrabex_prakash;

import app.ui.SessionPrefs;
import androidx.appcompat.app.AppCompatActivity;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Activity that keeps every bill widget as a field, so the AsyncTask inner classes can write into
 * them from onPostExecute, which runs on the UI thread. Row views come in numbered groups of unit,
 * rate, rate description and amount, and each group matches one billBlock layout with the same
 * number.
 */
public class bill_calc extends AppCompatActivity {

    /**
     * Root NewDataSet table of the latest response, written by whichever task finished its network
     * call last and read by that task's onPostExecute. It is reset to null before each new summary
     * fetch, so a failed call leaves it null and the display loop throws into the catch that shows
     * the error toast.
     */
    public SoapObject dataSet = null;

    /**
     * Header widgets: the labels get fixed Hindi text in onCreate, while the paired value views
     * are filled from the first three response tables and emptied by clearBillViews.
     */
    public TextView titleView;
    public TextView selectBpView;
    public TextView billMonthLabel;
    public TextView billMonthView;
    public TextView bpNoLabel;
    public TextView bpNoView;
    public TextView consNameLabel;
    public TextView consNameView;
    public TextView consumptionLabel;
    public TextView consumptionView;
    public TextView sectionTitleView;

    /**
     * Grid section captions; vcaLabel, cessLabel and dutyLabel are hidden by clearBillViews and
     * shown again only when a matching line item arrives.
     */
    public TextView ecLabel;
    public TextView fcLabel;
    public TextView vcaLabel;
    public TextView cessLabel;
    public TextView dutyLabel;

    /**
     * Column headings for the two detail grids; their text is set once in onCreate and never
     * cleared.
     */
    public TextView headUnitView;
    public TextView headRateView;
    public TextView headRateDescView;
    public TextView headAmountView;
    public TextView headUnit1View;
    public TextView headRate1View;
    public TextView headRateDesc1View;
    public TextView headAmount1View;

    /**
     * Detail rows: 1 to 6 hold energy-charge slabs, 7 to 12 fixed-charge slabs, 13 and 14 VCA
     * lines, 15 duty and 16 cess, each revealed by making its billBlock layout visible. Rows 17
     * and 18 carry the energy and fixed totals from the summary table and keep the caption set in
     * onCreate in their description cell.
     */
    public TextView unit1View;
    public TextView rate1View;
    public TextView rateDesc1View;
    public TextView amount1View;

    public TextView unit2View;
    public TextView rate2View;
    public TextView rateDesc2View;
    public TextView amount2View;

    public TextView unit3View;
    public TextView rate3View;
    public TextView rateDesc3View;
    public TextView amount3View;

    public TextView unit4View;
    public TextView rate4View;
    public TextView rateDesc4View;
    public TextView amount4View;

    public TextView unit5View;
    public TextView rate5View;
    public TextView rateDesc5View;
    public TextView amount5View;

    public TextView unit6View;
    public TextView rate6View;
    public TextView rateDesc6View;
    public TextView amount6View;

    public TextView unit7View;
    public TextView rate7View;
    public TextView rateDesc7View;
    public TextView amount7View;

    public TextView unit8View;
    public TextView rate8View;
    public TextView rateDesc8View;
    public TextView amount8View;

    public TextView unit9View;
    public TextView rate9View;
    public TextView rateDesc9View;
    public TextView amount9View;

    public TextView unit10View;
    public TextView rate10View;
    public TextView rateDesc10View;
    public TextView amount10View;

    public TextView unit11View;
    public TextView rate11View;
    public TextView rateDesc11View;
    public TextView amount11View;

    public TextView unit12View;
    public TextView rate12View;
    public TextView rateDesc12View;
    public TextView amount12View;

    public TextView unit13View;
    public TextView rate13View;
    public TextView rateDesc13View;
    public TextView amount13View;

    public TextView unit14View;
    public TextView rate14View;
    public TextView rateDesc14View;
    public TextView amount14View;

    public TextView unit15View;
    public TextView rate15View;
    public TextView rateDesc15View;
    public TextView amount15View;

    public TextView unit16View;
    public TextView rate16View;
    public TextView rateDesc16View;
    public TextView amount16View;

    public TextView unit17View;
    public TextView rate17View;
    public TextView rateDesc17View;
    public TextView amount17View;

    public TextView unit18View;
    public TextView rate18View;
    public TextView rateDesc18View;
    public TextView amount18View;

    /**
     * Summary block: each value view receives one bill component from the fourth response table,
     * and summaryOtherView receives whatever part of the total those components do not explain.
     */
    public TextView subSectionTitleView;
    public TextView summaryEcLabel;
    public TextView summaryEcView;
    public TextView summaryFcLabel;
    public TextView summaryFcView;
    public TextView summaryDutyLabel;
    public TextView summaryDutyView;
    public TextView summaryCessLabel;
    public TextView summaryCessView;
    public TextView summaryRebateLabel;
    public TextView summaryRebateView;
    public TextView summaryVcaLabel;
    public TextView summaryVcaView;
    public TextView summaryOtherLabel;
    public TextView summaryOtherView;
    public TextView summaryTotalLabel;
    public TextView summaryTotalView;
    public TextView billBaseLabel;
    public TextView billBaseView;
    public TextView viewTariffLabel;
    public TextView noteLabel;
    public TextView noteDetailLabel;
    public TextView noteDetail2Label;
    public TextView billMonthDataLabel;

    // Month spinner
    public android.widget.Spinner monthSpinner;

    // Session/progress helpers
    public String waitMessage;
    /**
     * Read in onCreate to decide whether a user is logged in; an empty username sends the user to
     * the splash screen instead of loading data.
     */
    public SessionPrefs session;
    /**
     * Replaced by a new non-cancelable dialog before every BillSummaryTask run, and dismissed in
     * both tasks' onPostExecute whether parsing succeeds or fails.
     */
    public ProgressDialog progressDialog;

    // Other state
    public Integer loadStep = 0;
    /**
     * Number of the next free energy row. It starts at 1 and passes 6 without showing anything, so
     * extra slabs are dropped, and it is reset to 1 before and after each line-item pass.
     */
    public Integer energySlot = 1;
    /**
     * Next free fixed-charge row, counting from 7 to 12 in the same way as the energy counter.
     */
    public Integer fixedSlot = 7;
    /**
     * Next free VCA row, 13 or 14; a third VCA line only moves the counter.
     */
    public Integer vcaSlot = 13;

    /**
     * Bill month in the form toMonthLabel and fillMonthOptions read, such as 2019/11, taken from
     * the first summary response only. While it is empty, requests carry an empty month field;
     * once it is set, both tasks take the month from the spinner's selected label instead.
     */
    public String billMonthCode = "";
    /**
     * Consumer number from the launching Intent's bp_no extra. It goes into both request strings
     * twice: once as a field and once right after the timestamp.
     */
    public String bpNumber = "";

    /**
     * Row containers switched to GONE by clearBillViews and to VISIBLE when a line item fills the
     * row; billBlock19Layout is shown together with the duty row.
     */
    public LinearLayout billBlock1Layout;
    public LinearLayout billBlock2Layout;
    public LinearLayout billBlock3Layout;
    public LinearLayout billBlock4Layout;
    public LinearLayout billBlock5Layout;
    public LinearLayout billBlock6Layout;
    public LinearLayout billBlock7Layout;
    public LinearLayout billBlock8Layout;
    public LinearLayout billBlock9Layout;
    public LinearLayout billBlock10Layout;
    public LinearLayout billBlock11Layout;
    public LinearLayout billBlock12Layout;
    public LinearLayout billBlock13Layout;
    public LinearLayout billBlock14Layout;
    public LinearLayout billBlock15Layout;
    public LinearLayout billBlock16Layout;
    public LinearLayout billBlock19Layout;

    /**
     * Raw list of month labels that backs the spinner adapter; fillMonthOptions clears and refills
     * this same list object on each call.
     */
    public ArrayList monthOptions = new ArrayList();

    /**
     * Binds all views, writes the fixed Hindi captions, then takes one of two paths. With no
     * stored user it redirects to the splash screen; otherwise it clears the grid, shows the wait
     * dialog and starts the first BillSummaryTask. Registering the spinner listener after that
     * task starts still works, because the task's onPostExecute, which installs the adapter that
     * fires the listener, runs later on the UI thread.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call, since those IDs are looked up in this layout.
        setContentView(R.layout.activity_bill_calc);

        monthSpinner = findViewById(R.id.spbillmonthlist);
        titleView = findViewById(R.id.tvtitle);
        selectBpView = findViewById(R.id.tvselectbp);
        billMonthLabel = findViewById(R.id.tvlblbillmonth);
        billMonthDataLabel = findViewById(R.id.tvlblbillmonthdata);
        billMonthView = findViewById(R.id.tvbillmonth);
        bpNoLabel = findViewById(R.id.tvlblbpno);
        bpNoView = findViewById(R.id.tvbpno);
        consNameLabel = findViewById(R.id.tvlblconsname);
        consNameView = findViewById(R.id.tvconsname);
        consumptionLabel = findViewById(R.id.tvlblconsum);
        consumptionView = findViewById(R.id.tvconsum);
        sectionTitleView = findViewById(R.id.tvsectitle);
        ecLabel = findViewById(R.id.tvlblec);
        fcLabel = findViewById(R.id.tvlblfc);
        vcaLabel = findViewById(R.id.tvlblvca);
        cessLabel = findViewById(R.id.tvlblcess);
        dutyLabel = findViewById(R.id.tvlblduty);
        headUnitView = findViewById(R.id.tvheadunit);
        headRateView = findViewById(R.id.tvheadrate);
        headRateDescView = findViewById(R.id.tvheadratedesc);
        headAmountView = findViewById(R.id.tvheadamount);
        unit1View = findViewById(R.id.tvunit1);
        rate1View = findViewById(R.id.tvrate1);
        rateDesc1View = findViewById(R.id.tvratedesc1);
        amount1View = findViewById(R.id.tvamount1);
        unit2View = findViewById(R.id.tvunit2);
        rate2View = findViewById(R.id.tvrate2);
        rateDesc2View = findViewById(R.id.tvratedesc2);
        amount2View = findViewById(R.id.tvamount2);
        unit3View = findViewById(R.id.tvunit3);
        rate3View = findViewById(R.id.tvrate3);
        rateDesc3View = findViewById(R.id.tvratedesc3);
        amount3View = findViewById(R.id.tvamount3);
        unit4View = findViewById(R.id.tvunit4);
        rate4View = findViewById(R.id.tvrate4);
        rateDesc4View = findViewById(R.id.tvratedesc4);
        amount4View = findViewById(R.id.tvamount4);
        unit5View = findViewById(R.id.tvunit5);
        rate5View = findViewById(R.id.tvrate5);
        rateDesc5View = findViewById(R.id.tvratedesc5);
        amount5View = findViewById(R.id.tvamount5);
        unit6View = findViewById(R.id.tvunit6);
        rate6View = findViewById(R.id.tvrate6);
        rateDesc6View = findViewById(R.id.tvratedesc6);
        amount6View = findViewById(R.id.tvamount6);
        unit7View = findViewById(R.id.tvunit7);
        rate7View = findViewById(R.id.tvrate7);
        rateDesc7View = findViewById(R.id.tvratedesc7);
        amount7View = findViewById(R.id.tvamount7);
        unit8View = findViewById(R.id.tvunit8);
        rate8View = findViewById(R.id.tvrate8);
        rateDesc8View = findViewById(R.id.tvratedesc8);
        amount8View = findViewById(R.id.tvamount8);
        unit9View = findViewById(R.id.tvunit9);
        rate9View = findViewById(R.id.tvrate9);
        rateDesc9View = findViewById(R.id.tvratedesc9);
        amount9View = findViewById(R.id.tvamount9);
        unit10View = findViewById(R.id.tvunit10);
        rate10View = findViewById(R.id.tvrate10);
        rateDesc10View = findViewById(R.id.tvratedesc10);
        amount10View = findViewById(R.id.tvamount10);
        unit11View = findViewById(R.id.tvunit11);
        rate11View = findViewById(R.id.tvrate11);
        rateDesc11View = findViewById(R.id.tvratedesc11);
        amount11View = findViewById(R.id.tvamount11);
        unit12View = findViewById(R.id.tvunit12);
        rate12View = findViewById(R.id.tvrate12);
        rateDesc12View = findViewById(R.id.tvratedesc12);
        amount12View = findViewById(R.id.tvamount12);
        unit13View = findViewById(R.id.tvunit13);
        rate13View = findViewById(R.id.tvrate13);
        rateDesc13View = findViewById(R.id.tvratedesc13);
        amount13View = findViewById(R.id.tvamount13);
        unit14View = findViewById(R.id.tvunit14);
        rate14View = findViewById(R.id.tvrate14);
        rateDesc14View = findViewById(R.id.tvratedesc14);
        amount14View = findViewById(R.id.tvamount14);
        unit15View = findViewById(R.id.tvunit15);
        rate15View = findViewById(R.id.tvrate15);
        rateDesc15View = findViewById(R.id.tvratedesc15);
        amount15View = findViewById(R.id.tvamount15);
        unit16View = findViewById(R.id.tvunit16);
        rate16View = findViewById(R.id.tvrate16);
        rateDesc16View = findViewById(R.id.tvratedesc16);
        amount16View = findViewById(R.id.tvamount16);
        unit17View = findViewById(R.id.tvunit17);
        rate17View = findViewById(R.id.tvrate17);
        rateDesc17View = findViewById(R.id.tvratedesc17);
        amount17View = findViewById(R.id.tvamount17);
        unit18View = findViewById(R.id.tvunit18);
        rate18View = findViewById(R.id.tvrate18);
        rateDesc18View = findViewById(R.id.tvratedesc18);
        amount18View = findViewById(R.id.tvamount18);
        headUnit1View = findViewById(R.id.tvheadunit1);
        headRate1View = findViewById(R.id.tvheadrate1);
        headRateDesc1View = findViewById(R.id.tvheadratedesc1);
        headAmount1View = findViewById(R.id.tvheadamount1);
        subSectionTitleView = findViewById(R.id.tvsubsectitle);
        summaryFcLabel = findViewById(R.id.tvlblsummfc);
        summaryFcView = findViewById(R.id.tvsummfc);
        summaryEcLabel = findViewById(R.id.tvlblsummec);
        summaryEcView = findViewById(R.id.tvsummec);
        summaryDutyLabel = findViewById(R.id.tvlblsummduty);
        summaryDutyView = findViewById(R.id.tvsummduty);
        summaryCessLabel = findViewById(R.id.tvlblsummcess);
        summaryCessView = findViewById(R.id.tvsummcell);
        summaryRebateLabel = findViewById(R.id.tvlblsummrebate);
        summaryRebateView = findViewById(R.id.tvsummrebate);
        summaryVcaLabel = findViewById(R.id.tvlblsummvca);
        summaryVcaView = findViewById(R.id.tvsummvca);
        summaryOtherLabel = findViewById(R.id.tvlblsummother);
        summaryOtherView = findViewById(R.id.tvsummother);
        summaryTotalLabel = findViewById(R.id.tvlblsummtot);
        summaryTotalView = findViewById(R.id.tvsummtot);
        billBaseLabel = findViewById(R.id.tvlblbillbase);
        billBaseView = findViewById(R.id.tvbillbase);
        viewTariffLabel = findViewById(R.id.tvlblviewtariff);
        noteLabel = findViewById(R.id.tvlblnote);
        noteDetailLabel = findViewById(R.id.tvlblnotedetail);
        noteDetail2Label = findViewById(R.id.tvlblnotedetail2);

        // Region: Row visibility layout references (for layout toggling)
        billBlock1Layout = findViewById(R.id.llbillcalc1);
        billBlock2Layout = findViewById(R.id.llbillcalc2);
        billBlock3Layout = findViewById(R.id.llbillcalc3);
        billBlock4Layout = findViewById(R.id.llbillcalc4);
        billBlock5Layout = findViewById(R.id.llbillcalc5);
        billBlock6Layout = findViewById(R.id.llbillcalc6);
        billBlock7Layout = findViewById(R.id.llbillcalc7);
        billBlock8Layout = findViewById(R.id.llbillcalc8);
        billBlock9Layout = findViewById(R.id.llbillcalc9);
        billBlock10Layout = findViewById(R.id.llbillcalc10);
        billBlock11Layout = findViewById(R.id.llbillcalc11);
        billBlock12Layout = findViewById(R.id.llbillcalc12);
        billBlock13Layout = findViewById(R.id.llbillcalc13);
        billBlock14Layout = findViewById(R.id.llbillcalc14);
        billBlock15Layout = findViewById(R.id.llbillcalc15);
        billBlock16Layout = findViewById(R.id.llbillcalc16);
        billBlock19Layout = findViewById(R.id.llbillcalc19);

        // Created before the captions are set but consulted only afterwards, in the login check
        // below.
        session = new SessionPrefs(this);



        // Region: Hindi UI labels
        titleView.setText(" बिल की गणना ");
        selectBpView.setText(" उपभोक्ता क्र. (BP No.) चुने : ");
        billMonthLabel.setText(" बिल माह चुने : ");
        billMonthDataLabel.setText("बिल माह :");
        billBaseLabel.setText("बिल आधार :");
        bpNoLabel.setText("उपभोक्ता क्र.(BP No.) :");
        consNameLabel.setText("उपभोक्ता का नाम एवं पता :");
        consumptionLabel.setText("विद्युत खपत :");
        sectionTitleView.setText(" टैरिफ के अनुसार बिल की गणना ");
        ecLabel.setText(" ऊर्जा प्रभार (EC)");
        headUnitView.setText("यूनिट(U)");
        headRateView.setText("दर");
        headRateDescView.setText("दर विवरण");
        headAmountView.setText("राशि (रू.)");
        // Rows 17 and 18 are the total lines of the energy and fixed grids. Their description cell
        // keeps this caption because clearBillViews clears only their unit, rate and amount cells.
        rateDesc17View.setText("कुल :- ");
        fcLabel.setText(" नियत प्रभार (FC)");
        rateDesc18View.setText("कुल :- ");
        vcaLabel.setText(" व्ही. सी. ए. (VCA) ");
        cessLabel.setText(" ऊर्जा विकास उपकर (Cess) ");
        dutyLabel.setText(" विद्युत शुल्क (Duty)");
        headUnit1View.setText("ऊर्जा प्रभार+VCA (रू.)");
        headRate1View.setText("दर");
        headRateDesc1View.setText("दर विवरण");
        headAmount1View.setText("राशि (रू.)");
        subSectionTitleView.setText(" बिल की गणना का सारांश ");
        summaryEcLabel.setText("ऊर्जा प्रभार :");
        summaryFcLabel.setText("नियत प्रभार :");
        summaryVcaLabel.setText("व्ही. सी. ए.(VCA) :");
        summaryCessLabel.setText("ऊर्जा विकास उपकर :");
        summaryDutyLabel.setText("विद्युत शुल्क :");
        summaryRebateLabel.setText("विशेष रियायत :");
        summaryOtherLabel.setText("अन्य प्रभार :");
        summaryTotalLabel.setText("कुल बिल :");
        noteLabel.setText("नोट :");
        noteDetailLabel.setText("1. अन्य प्रभार में उन सभी प्रभारों को जोड़ा गया है जो की बिल की गणना के सारांश में उपलब्ध नहीं है, अधिक जानकारी के लिए मोर बिजली ऐप में उपलब्ध बिजली बिल को देखें।");
        noteDetail2Label.setText("2. बिल की गणना संक्षिप्त में आपके सुविधा के लिए बनाया गया है। विवाद की स्थिति में बिजली बिल में प्रदर्शित दरें ही मान्य होगी।");
        // A SpannableString is used because a plain String cannot carry the underline; the span
        // covers the whole caption, from 0 to its length.
        SpannableString tariffText = new SpannableString("टैरिफ देखने के लिए यहाँ क्लिक करें ");
        tariffText.setSpan(new UnderlineSpan(), 0, tariffText.length(), 0);
        viewTariffLabel.setText(tariffText);
        // END Region: Hindi UI labels

        // Show "please wait" while loading
        waitMessage = "कृपया प्रतीक्षा करें...";

        // An empty stored username means no logged-in session. In that case the back stack is
        // cleared down to the splash screen and this activity finishes without fetching anything.
        // getUsername must return a non-null value here, since equals is called on the result.
        if(session.getUsername().equals("")) {
            Intent intent = new Intent(bill_calc.this, splashactivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else {
            // Receive consumer number passed to this screen
            bpNumber = getIntent().getExtras().getString("bp_no");

            // Reset any previously displayed bill data
            dataSet = null;
            // Clearing before the first fetch hides every detail row and optional caption, so only
            // rows filled by the response become visible.
            clearBillViews();

            // Show loading spinner while fetching data
            progressDialog = new ProgressDialog(bill_calc.this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);

            //call asyncTask method
            new BillSummaryTask().execute();
        }

        // Handle month spinner selection
        monthSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            // Fires when fillMonthOptions first installs the adapter and again whenever the user
            // picks a month. Each call repeats the onCreate loading sequence, and because loadStep
            // is already 1 by then, the resulting BillSummaryTask run also starts
            // BillLineItemsTask.
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Reset any previously displayed bill data
                dataSet = null;
                clearBillViews();

                // Show loading spinner while fetching data
                progressDialog = new ProgressDialog(bill_calc.this);
                progressDialog.setMessage(waitMessage);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);

                //call asyncTask method
                new BillSummaryTask().execute();
            } // END onItemSelected

            // Nothing is reset when the selection disappears; the current display stays as it is.
            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        }); // END monthSpinner.setOnItemSelectedListener
    }

    //background method to read data from web service
    public final class BillSummaryTask extends AsyncTask {
        /**
         * Runs off the UI thread: assembles the pipe-separated request, encrypts and
         * Base64-encodes it, posts it in a SOAP envelope and stores the response's NewDataSet in
         * dataSet. It returns null, so onPostExecute works only from the shared field. Any failure
         * is swallowed here and shows up later as a null dataSet.
         */
        @Override
        public final Object doInBackground(Object... params) {

            //----------READ DATA FROM WEB SERVICE----------//

            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            // SOAP_ACTION is the namespace string followed directly by the method name, with no
            // separator added.
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String variableName = "cons_string";
            // Request object for the MA_cons_dataset operation, passed to
            // RequestUtil.buildEnvelope together with the parameter name and the encrypted text.
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); //connected with namespace and function name


            // outgoing request string (input)
            String requestString = "";
            String encryptedRequestString = "";

            //function code, consumer no., bill month, security key, timestamp, consumer no.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
            // One timestamp is taken per request; the ddMMyyyyHHmmssSSS pattern always yields 17
            // digits: day, month, four-digit year, hours, minutes, seconds and milliseconds.
            Date now = new Date();

            //make bill date code from selected month
            String tempDate = "";
            // The try guards only the label conversion. A null selected item, or a label shorter
            // than six characters, throws and leaves tempDate empty, so the request goes out with
            // an empty month field.
            try {
                // billMonthCode stays empty until the first response has been shown. So the first
                // request always carries no month, and the spinner is not read before it has an
                // adapter.
                if(billMonthCode.length() > 0) {
                    // Converts the spinner label into the day-25 bill date code; for example,
                    // Nov-19 becomes 20191125.
                    tempDate = monthLabelToBillDate(monthSpinner.getSelectedItem().toString());
                }
            }
            catch (Exception ex) {}//possibly error can occur when try to parse date

            //request string
            requestString = "ZBAPI_BI_LTBILLDISP|"+bpNumber+"|"+tempDate+"||"+getString(R.string.seckey_ma)+"|";
            // Full layout: function code, consumer number, month code, an empty field, the key
            // resource, and then the timestamp and consumer number run together. For consumer 1234
            // with no month, the string starts ZBAPI_BI_LTBILLDISP|1234||| and ends with the 17
            // timestamp digits followed by 1234.
            requestString += dateFormatter.format(now) + bpNumber;


            //encrypt string before sending data
            try{
                // The plaintext is the UTF-8 encoding of the request. Any exception in this block
                // leaves encryptedRequestString empty, and the empty string is still sent.
                byte[] bytes = requestString.getBytes("UTF-8");

                String encr_decr_key = getString(R.string.encr_decr_android);
                // The key material is the UTF-8 bytes of a string resource, so its byte length,
                // not its character count, decides how much is copied below.
                byte[] key = encr_decr_key.getBytes("UTF-8");
                // A 16-byte array gives an AES-128 key. Math.min copies at most 16 bytes, dropping
                // any excess and leaving zero bytes at the end when the resource is shorter.
                byte[] iv = new byte[16];
                System.arraycopy(key, 0, iv, 0, Math.min(key.length, iv.length));

                // Set up the cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(iv, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                // CBC with PKCS5 padding rounds the ciphertext up to the next multiple of 16
                // bytes, always adding at least one byte; a 40-byte request encrypts to 48 bytes
                // and a 48-byte request to 64.
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                byte[] encrypted = cipher.doFinal(bytes);

                // Base64.DEFAULT inserts a line break every 76 output characters and ends with
                // one, and this exact text is what travels in the envelope.
                encryptedRequestString = Base64.encodeToString(encrypted, Base64.DEFAULT);

            } catch(Exception ex){}

            //wrap up the SOAP request
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(request, variableName, encryptedRequestString);
            // dotNet makes ksoap2 encode the envelope in the form .NET services expect; bodyOut is
            // pointed at the request object that buildEnvelope received.
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = request;

            //pass this envelope, get SOAP response
            HttpTransportSE transport = new HttpTransportSE(URL);

            //====Store data from response==========//

            try {
                // Blocking network call. Any I/O error, SOAP fault or cast failure in the parsing
                // line below is printed and ignored, leaving dataSet as it was before this run.
                transport.call(SOAP_ACTION, soapEnvelope);

                //----------PARSE RESPONSE DATA ---------

                //Table root node
                dataSet = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) soapEnvelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            }catch (Exception e) { e.printStackTrace(); }

            // Nothing is passed to onPostExecute; results travel only through dataSet.
            return null;
        }//END doInBackground

        //Display the retrieved data on AppLayer
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Every display failure lands in the catch below, which dismisses the dialog and shows
            // a retry toast instead of crashing. This includes a null dataSet from a failed call,
            // a missing property and an unparsable amount.
            try {
                progressDialog.dismiss();//stop loading spinner

                // Seed of the running sum of summary components; the fixed charge is added to it
                // first.
                Double summary = 0.0;
                // Filled from table 1 and read in table 4, so table 1 must come first for the
                // rebate choice to work. If it is missing, the empty code makes substring throw.
                String tariffCode = "";

                //Display each sub-field of a row data in UI elements
                for (int p = 0; p < dataSet.getPropertyCount(); p++) {
                    // Children are addressed by position: index 0 holds consumer details, 1 the
                    // bill month, 2 consumption and billing type, and 3 the amounts; any further
                    // children are ignored.
                    Object node = dataSet.getProperty(p);
                    // Children that are not SoapObject, such as primitive values, are skipped, but
                    // they still use up their index.
                    if (node instanceof SoapObject) {
                        SoapObject soapChild = (SoapObject) node;

                        //TABLE-1
                        if (p == 0) {
                            // ksoap2 renders empty elements as anyType{}, so those markers are
                            // removed after the name and three address lines are joined. An empty
                            // ADD3 therefore leaves a trailing comma and space.
                            consNameView.setText((soapChild.getProperty("BP_NAME").toString() + ", " + soapChild.getProperty("ADD1").toString() + ", " + soapChild.getProperty("ADD2").toString() + ", " + soapChild.getProperty("ADD3").toString()).replace("anyType{}", ""));
                            bpNoView.setText(soapChild.getProperty("BP_NO").toString());

                            //tariff code decides which rebate is shown
                            tariffCode = soapChild.getProperty("RT_CT").toString();
                        }
                        //TABLE-2
                        if (p == 1) {
                            //On initial screen load, set drop-down to most recent bill month, hereafter use selected month
                            if(loadStep == 0) {
                                // Recorded only on the first pass, so later runs, whose response
                                // month follows the spinner, do not change the reference month
                                // from which the option list was built.
                                billMonthCode = soapChild.getProperty("BILL_MNTH").toString().trim();
                            }
                            //update the bill month on top of the screen with selected month
                            billMonthView.setText(toMonthLabel(soapChild.getProperty("BILL_MNTH").toString().trim()));
                        }
                        //TABLE-3
                        if (p == 2) {
                            // Consumption and billing type are shown as sent, only trimmed, with
                            // no number parsing.
                            consumptionView.setText(soapChild.getProperty("CONS").toString().trim());
                            billBaseView.setText(soapChild.getProperty("BILLING_TYPE").toString().trim());
                        }
                        //GET AMOUNTS FROM TABLE-4
                        if (p == 3) {
                            // Each component below is parsed, added to or subtracted from the
                            // previous running total, and shown. The chain runs fixed charge,
                            // energy charge, duty, cess, rebate, VCA, so each step must read the
                            // previous step's variable.
                            Double summaryCalcFC = 0.0;
                            Double summaryCalcEC = 0.0;
                            Double summaryCalcED = 0.0;
                            Double summaryCalcCess = 0.0;
                            Double summaryCalcRebate = 0.0;//rebate can be positive/negative
                            Double summaryCalcFCA = 0.0;
                            // Will hold the bill total minus the running sum, that is, the part of
                            // the total not covered by the listed components.
                            Double summaryCalcTotal = 0.0;

                            // A value counts as negative when it contains a minus sign anywhere.
                            // All minus signs are stripped, the magnitude is subtracted and the
                            // view shows one leading minus, so 40.00- is shown as -40.00 and
                            // lowers the sum by 40. A value with no digits makes parseDouble throw
                            // into the outer catch.
                            if(soapChild.getProperty("FIX_CH_1").toString().trim().contains("-")) {
                                summaryCalcFC = summary - Double.parseDouble(soapChild.getProperty("FIX_CH_1").toString().trim().replace("-", ""));
                                summaryFcView.setText("-" + soapChild.getProperty("FIX_CH_1").toString().trim().replace("-", ""));
                                // The fixed-charge total also fills the amount cell of total row
                                // 18, so the grid and the summary show the same figure.
                                amount18View.setText("-" + soapChild.getProperty("FIX_CH_1").toString().trim().replace("-", ""));
                            }
                            else {
                                summaryCalcFC = summary + Double.parseDouble(soapChild.getProperty("FIX_CH_1").toString().trim());
                                summaryFcView.setText(soapChild.getProperty("FIX_CH_1").toString().trim());
                                amount18View.setText(soapChild.getProperty("FIX_CH_1").toString().trim());
                            }

                            // The energy charge builds on the fixed-charge subtotal and is
                            // mirrored into the amount cell of total row 17.
                            if(soapChild.getProperty("EC_1").toString().trim().contains("-")) {
                                summaryCalcEC = summaryCalcFC - Double.parseDouble(soapChild.getProperty("EC_1").toString().trim().replace("-", ""));
                                summaryEcView.setText("-"+soapChild.getProperty("EC_1").toString().trim().replace("-", ""));
                                amount17View.setText("-"+soapChild.getProperty("EC_1").toString().trim().replace("-", ""));
                            }
                            else {
                                summaryCalcEC = summaryCalcFC + Double.parseDouble(soapChild.getProperty("EC_1").toString().trim());
                                summaryEcView.setText(soapChild.getProperty("EC_1").toString().trim());
                                amount17View.setText(soapChild.getProperty("EC_1").toString().trim());
                            }

                            // Duty and cess appear only in the summary here; their grid rows are
                            // filled by the line-item pass.
                            if(soapChild.getProperty("ED_1").toString().trim().contains("-")) {
                                summaryCalcED = summaryCalcEC - Double.parseDouble(soapChild.getProperty("ED_1").toString().trim().replace("-", ""));//electricity duty
                                summaryDutyView.setText("-"+soapChild.getProperty("ED_1").toString().trim().replace("-", ""));
                            }
                            else {
                                summaryCalcED = summaryCalcEC + Double.parseDouble(soapChild.getProperty("ED_1").toString().trim());//electricity duty
                                summaryDutyView.setText(soapChild.getProperty("ED_1").toString().trim());
                            }

                            if(soapChild.getProperty("CESS_1").toString().trim().contains("-")) {
                                summaryCalcCess = summaryCalcED - Double.parseDouble(soapChild.getProperty("CESS_1").toString().trim().replace("-", ""));
                                summaryCessView.setText("-"+soapChild.getProperty("CESS_1").toString().trim().replace("-", ""));
                            }
                            else {
                                summaryCalcCess = summaryCalcED + Double.parseDouble(soapChild.getProperty("CESS_1").toString().trim());
                                summaryCessView.setText(soapChild.getProperty("CESS_1").toString().trim());
                            }
                            // Characters 6 and 7 of the tariff code pick the rebate source: SR
                            // uses SG400U_50PR with its own caption, anything else uses REB_1. The
                            // code needs at least eight characters, or substring throws into the
                            // catch.
                            if(tariffCode.substring(6,8).equals("SR")) {
                                summaryRebateLabel.setText("बिजली बिल हाफ योजना अंतर्गत राज्य शासन से प्राप्त छूट :");
                                // Same sign handling as the other components, with the positive
                                // branch written first.
                                if (!soapChild.getProperty("SG400U_50PR").toString().trim().contains("-")) {
                                    summaryCalcRebate = summaryCalcCess + Double.parseDouble(soapChild.getProperty("SG400U_50PR").toString().trim());
                                    summaryRebateView.setText(soapChild.getProperty("SG400U_50PR").toString().trim());
                                } else {
                                    summaryCalcRebate = summaryCalcCess - Double.parseDouble(soapChild.getProperty("SG400U_50PR").toString().trim().replace("-", ""));
                                    summaryRebateView.setText("-"+soapChild.getProperty("SG400U_50PR").toString().trim().replace("-", ""));
                                }
                            }
                            else {
                                // The caption is reset on every run because an earlier SR consumer
                                // may have replaced it.
                                summaryRebateLabel.setText("विशेष रियायत :");
                                if(!soapChild.getProperty("REB_1").toString().trim().contains("-")) {
                                    summaryCalcRebate = summaryCalcCess + Double.parseDouble(soapChild.getProperty("REB_1").toString().trim());
                                    summaryRebateView.setText(soapChild.getProperty("REB_1").toString().trim());
                                } else {
                                    summaryCalcRebate = summaryCalcCess - Double.parseDouble(soapChild.getProperty("REB_1").toString().trim().replace("-", ""));
                                    summaryRebateView.setText("-"+soapChild.getProperty("REB_1").toString().trim().replace("-", ""));
                                }
                            }

                            // FCA_1 is shown in the VCA view and is the last component added to
                            // the running sum.
                            if(soapChild.getProperty("FCA_1").toString().trim().contains("-")) {
                                summaryCalcFCA = summaryCalcRebate - Double.parseDouble(soapChild.getProperty("FCA_1").toString().trim().replace("-", ""));//vca
                                summaryVcaView.setText("-"+soapChild.getProperty("FCA_1").toString().trim().replace("-", ""));//vca
                            }
                            else {
                                summaryCalcFCA = summaryCalcRebate + Double.parseDouble(soapChild.getProperty("FCA_1").toString().trim());//vca
                                summaryVcaView.setText(soapChild.getProperty("FCA_1").toString().trim());//vca
                            }

                            // Other charges equal the signed total minus the running sum in both
                            // branches. For example, fixed 100, energy 500, duty 50, cess 5,
                            // rebate 20- and VCA 30 give a sum of 665, so a total of 700 leaves
                            // 35.00 as other charges.
                            if(soapChild.getProperty("TOT_BILL_1").toString().trim().contains("-")) {
                                summaryTotalView.setText("-"+soapChild.getProperty("TOT_BILL_1").toString().trim().replace("-", ""));
                                summaryCalcTotal = - Double.parseDouble(soapChild.getProperty("TOT_BILL_1").toString().trim().replace("-", "")) - summaryCalcFCA;
                            }
                            else {
                                summaryTotalView.setText(soapChild.getProperty("TOT_BILL_1").toString().trim());
                                summaryCalcTotal = Double.parseDouble(soapChild.getProperty("TOT_BILL_1").toString().trim()) - summaryCalcFCA;
                            }
                            // String.format without a Locale uses the device's default locale, so
                            // the decimal separator shown can differ from the one in the server's
                            // values.
                            summaryOtherView.setText(String.format("%.2f", summaryCalcTotal));
                        }
                    }
                }

                //read months
                if(loadStep == 0) {
                    //set the bill month spinner to most recent month that is shown while app opening
                    fillMonthOptions(billMonthCode);
                }

                //Fetch line items of bill after getting bill months, so that spinner month is aligned with actual shown data
                if(loadStep == 1) {
                    // Only second and later passes start the line-item fetch. The first pass fills
                    // the spinner instead, and the selection callback that follows runs this task
                    // again with loadStep already 1. Because loadStep is set only at the end of
                    // the try, a failed first load keeps it at 0.
                    new BillLineItemsTask().execute();
                }

                //update loading step for run app in 2 steps, first month, then line items
                loadStep = 1;
            }
            catch(Exception e){
                progressDialog.dismiss();//stop loading spinner animation
                // The same generic toast covers network failure, an empty or reordered response
                // and parse errors, since all of them reach this catch. A failed first load also
                // leaves the spinner without options, so no line items are requested.
                Toast.makeText(bill_calc.this, "कुछ तकनिकी कारणों की वजह से जानकारी उपलब्ध नहीं हो पा रही है, कृपया थोड़े समय बाद पुनः प्रयास करें।", Toast.LENGTH_SHORT).show();
            }
        }
    }


    //background method to read data from web service
    public final class BillLineItemsTask extends AsyncTask {
        /**
         * Uses the same request pipeline as the summary task, with four differences: another
         * function code, the month as yyyy/MM, a timestamp to the second and a trailing 0 after
         * the consumer number. Each response row is one bill line item carrying LINE_ITEM_TEXT,
         * UNIT_CONS, RATE, RATE_DESC and AMOUNT.
         */
        @Override
        public final Object doInBackground(Object... params) {

            //----------READ DATA FROM WEB SERVICE----------//

            String URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_dataset";
            String variableName = "cons_string";
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME); //connected with namespace and function name


            // outgoing request string (input)
            String requestString = "";
            String encryptedRequestString = "";

            //function code, consumer no., bill month, security key, timestamp, consumer no.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            // This timestamp has no milliseconds, giving 14 digits instead of the summary
            // request's 17.
            Date now = new Date();

            //make modified database time in yyyy/mm format
            String tempDate = "";
            // Month conversion failures leave tempDate empty, as in the summary request.
            try {
                if(billMonthCode.length() > 0) {
                    // Converts the spinner label to year/month; for example, Nov-19 becomes
                    // 2019/11.
                    tempDate = monthLabelToDate(monthSpinner.getSelectedItem().toString());
                }
            }
            catch (Exception ex) {}//possibly error can occur when try to parse date

            //request string
            requestString = "ZBAPI_CONS_BILL_DTLS|"+bpNumber+"|"+tempDate+"|"+getString(R.string.seckey_ma)+"|";
            // Fields: function code, consumer number, month and key resource, then the timestamp,
            // consumer number and a literal 0 run together. There is one pipe fewer than in the
            // summary request because no empty field follows the month.
            requestString += dateFormatter.format(now) + bpNumber + "0";

            //encrypt string before sending data
            try{
                // Encryption is identical to the summary task, so any change to the key bytes,
                // cipher or encoding has to be made in both tasks.
                byte[] bytes = requestString.getBytes("UTF-8");

                String encr_decr_key = getString(R.string.encr_decr_android);
                byte[] key = encr_decr_key.getBytes("UTF-8");
                byte[] iv = new byte[16];
                System.arraycopy(key, 0, iv, 0, Math.min(key.length, iv.length));

                // Set up the cipher
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(iv, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

                byte[] encrypted = cipher.doFinal(bytes);

                encryptedRequestString = Base64.encodeToString(encrypted, Base64.DEFAULT);

            } catch(Exception ex){}

            //wrap up the SOAP request
            SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(request, variableName, encryptedRequestString);
            soapEnvelope.dotNet = true;
            soapEnvelope.bodyOut = request;

            //pass this envelope, get SOAP response
            HttpTransportSE transport = new HttpTransportSE(URL);

            //====Store data from response==========//
            try {
                // A failed call is only printed; dataSet is not reset in this task, so it keeps
                // whatever the summary pass stored.
                transport.call(SOAP_ACTION, soapEnvelope);

                //----------PARSE RESPONSE DATA ---------

                //Table root node
                dataSet = (SoapObject) ((SoapObject) ((SoapObject) ((SoapObject) soapEnvelope.bodyIn).getProperty(0)).getProperty(1)).getProperty("NewDataSet");
            }catch (Exception e) { e.printStackTrace(); }

            return null;
        }//END doInBackground

        //Display the retrieved data on AppLayer
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Counters are reset before filling, so each pass starts at the first row of each
            // group.
            energySlot = 1;
            fixedSlot = 7;
            vcaSlot = 13;
            
            try {
                progressDialog.dismiss();//stop loading spinner

                //Display each sub-field of a row data in UI elements
                for (int p = 0; p < dataSet.getPropertyCount(); p++) {
                    // Rows are processed in response order, so the n-th energy item goes to row n.
                    // A child lacking one of the read properties throws and stops the loop, but
                    // rows already filled stay on screen.
                    Object node = dataSet.getProperty(p);
                    if (node instanceof SoapObject) {
                        SoapObject soapChild = (SoapObject) node;

                        //read bill line items
                        if (soapChild.getProperty("LINE_ITEM_TEXT").toString().equals("Debit Energy Charge")) {
                            // The six separate if blocks each test the counter, so at most one row
                            // matches. When the counter is past 6, none matches and the item is
                            // dropped.
                            if (energySlot == 1) {
                                billBlock1Layout.setVisibility(View.VISIBLE);
                                unit1View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate1View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc1View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount1View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (energySlot == 2) {
                                billBlock2Layout.setVisibility(View.VISIBLE);
                                unit2View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate2View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc2View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount2View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (energySlot == 3) {
                                billBlock3Layout.setVisibility(View.VISIBLE);
                                unit3View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate3View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc3View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount3View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (energySlot == 4) {
                                billBlock4Layout.setVisibility(View.VISIBLE);
                                unit4View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate4View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc4View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount4View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (energySlot == 5) {
                                billBlock5Layout.setVisibility(View.VISIBLE);
                                unit5View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate5View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc5View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount5View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (energySlot == 6) {
                                billBlock6Layout.setVisibility(View.VISIBLE);
                                unit6View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate6View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc6View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount6View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            // Advancing after the blocks means the first energy item fills row 1
                            // and the second fills row 2; a seventh item only moves the counter to
                            // 8.
                            energySlot = energySlot + 1;
                        }

                        // Fixed-charge items fill rows 7 to 12 through fixedSlot, however many
                        // energy items came before.
                        if (soapChild.getProperty("LINE_ITEM_TEXT").toString().equals("Debit Fixed Charge")) {
                            if (fixedSlot == 7) {
                                billBlock7Layout.setVisibility(View.VISIBLE);
                                unit7View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate7View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc7View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount7View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (fixedSlot == 8) {
                                billBlock8Layout.setVisibility(View.VISIBLE);
                                unit8View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate8View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc8View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount8View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (fixedSlot == 9) {
                                billBlock9Layout.setVisibility(View.VISIBLE);
                                unit9View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate9View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc9View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount9View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (fixedSlot == 10) {
                                billBlock10Layout.setVisibility(View.VISIBLE);
                                unit10View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate10View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc10View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount10View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (fixedSlot == 11) {
                                billBlock11Layout.setVisibility(View.VISIBLE);
                                unit11View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate11View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc11View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount11View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (fixedSlot == 12) {
                                billBlock12Layout.setVisibility(View.VISIBLE);
                                unit12View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate12View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc12View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount12View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            fixedSlot = fixedSlot + 1;
                        }

                        if (soapChild.getProperty("LINE_ITEM_TEXT").toString().equals("Debit VCA")) {
                            if (vcaSlot == 13) {
                                // The VCA caption becomes visible only when at least one VCA item
                                // arrives, since clearBillViews hides it.
                                vcaLabel.setVisibility(View.VISIBLE);
                                billBlock13Layout.setVisibility(View.VISIBLE);
                                unit13View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate13View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc13View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount13View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            if (vcaSlot == 14) {
                                vcaLabel.setVisibility(View.VISIBLE);
                                billBlock14Layout.setVisibility(View.VISIBLE);
                                unit14View.setText(soapChild.getProperty("UNIT_CONS").toString());
                                rate14View.setText(soapChild.getProperty("RATE").toString());
                                rateDesc14View.setText(soapChild.getProperty("RATE_DESC").toString());
                                amount14View.setText(soapChild.getProperty("AMOUNT").toString());
                            }
                            // Items after the second leave rows 13 and 14 unchanged.
                            vcaSlot = vcaSlot + 1;
                        }

                        // Duty has a single row, so a repeated duty item overwrites row 15 with
                        // the later values.
                        if (soapChild.getProperty("LINE_ITEM_TEXT").toString().equals("Debit Electricity Duty")) {
                            dutyLabel.setVisibility(View.VISIBLE);
                            // billBlock19Layout is revealed only together with duty and is hidden
                            // again by clearBillViews.
                            billBlock19Layout.setVisibility(View.VISIBLE);
                            billBlock15Layout.setVisibility(View.VISIBLE);
                            unit15View.setText(soapChild.getProperty("UNIT_CONS").toString());
                            rate15View.setText(soapChild.getProperty("RATE").toString());
                            rateDesc15View.setText(soapChild.getProperty("RATE_DESC").toString());
                            amount15View.setText(soapChild.getProperty("AMOUNT").toString());
                        }

                        // Cess likewise has only row 16 and its caption, and a repeated item
                        // overwrites it.
                        if (soapChild.getProperty("LINE_ITEM_TEXT").toString().equals("Debit Cess")) {
                            cessLabel.setVisibility(View.VISIBLE);
                            billBlock16Layout.setVisibility(View.VISIBLE);
                            unit16View.setText(soapChild.getProperty("UNIT_CONS").toString());
                            rate16View.setText(soapChild.getProperty("RATE").toString());
                            rateDesc16View.setText(soapChild.getProperty("RATE_DESC").toString());
                            amount16View.setText(soapChild.getProperty("AMOUNT").toString());
                        }

                    }
                }
            }
            catch(Exception e){
                progressDialog.dismiss();//stop loading spinner animation

                // The not-available toast and full clear happen only when no energy or fixed row
                // was filled before the error. If some rows were filled, the partial grid stays
                // without a message. For example, an error on the very first child leaves
                // energySlot at 1 and fixedSlot at 7, so the screen is cleared.
                if(energySlot==1 && fixedSlot==7) {
                    Toast.makeText(bill_calc.this, "दर्ज उपभोक्ता क्रमांक के लिए बिल की गणना उपलब्ध नहीं है।  कृपया अधिक जानकारी के लिए मोर बिजली ऐप में उपलब्ध बिजली बिल को देखें। ", Toast.LENGTH_SHORT).show();
                    // Clearing here also blanks the summary and header values that the summary
                    // pass already displayed.
                    clearBillViews();
                }
            }

            // reset slot counters for the next load
            energySlot = 1;
            // Counters are reset after the catch as well, so they are back at their start values
            // whichever way this method exits.
            fixedSlot = 7;
            vcaSlot = 13;
        }
    }

    //clear bill view for new screen load
    public final void clearBillViews() {
        // Hides and empties detail rows 1 to 16 and the optional captions, and blanks the header
        // and summary values, so each fetch starts from the same display state.
        billBlock1Layout.setVisibility(View.GONE);
        unit1View.setText("");
        rate1View.setText("");
        rateDesc1View.setText("");
        amount1View.setText("");

        billBlock2Layout.setVisibility(View.GONE);
        unit2View.setText("");
        rate2View.setText("");
        rateDesc2View.setText("");
        amount2View.setText("");

        billBlock3Layout.setVisibility(View.GONE);
        unit3View.setText("");
        rate3View.setText("");
        rateDesc3View.setText("");
        amount3View.setText("");

        billBlock4Layout.setVisibility(View.GONE);
        unit4View.setText("");
        rate4View.setText("");
        rateDesc4View.setText("");
        amount4View.setText("");

        billBlock5Layout.setVisibility(View.GONE);
        unit5View.setText("");
        rate5View.setText("");
        rateDesc5View.setText("");
        amount5View.setText("");

        billBlock6Layout.setVisibility(View.GONE);
        unit6View.setText("");
        rate6View.setText("");
        rateDesc6View.setText("");
        amount6View.setText("");

        billBlock7Layout.setVisibility(View.GONE);
        unit7View.setText("");
        rate7View.setText("");
        rateDesc7View.setText("");
        amount7View.setText("");

        billBlock8Layout.setVisibility(View.GONE);
        unit8View.setText("");
        rate8View.setText("");
        rateDesc8View.setText("");
        amount8View.setText("");

        billBlock9Layout.setVisibility(View.GONE);
        unit9View.setText("");
        rate9View.setText("");
        rateDesc9View.setText("");
        amount9View.setText("");

        billBlock10Layout.setVisibility(View.GONE);
        unit10View.setText("");
        rate10View.setText("");
        rateDesc10View.setText("");
        amount10View.setText("");

        billBlock11Layout.setVisibility(View.GONE);
        unit11View.setText("");
        rate11View.setText("");
        rateDesc11View.setText("");
        amount11View.setText("");

        billBlock12Layout.setVisibility(View.GONE);
        unit12View.setText("");
        rate12View.setText("");
        rateDesc12View.setText("");
        amount12View.setText("");

        billBlock13Layout.setVisibility(View.GONE);
        unit13View.setText("");
        rate13View.setText("");
        rateDesc13View.setText("");
        amount13View.setText("");

        billBlock14Layout.setVisibility(View.GONE);
        unit14View.setText("");
        rate14View.setText("");
        rateDesc14View.setText("");
        amount14View.setText("");

        billBlock15Layout.setVisibility(View.GONE);
        unit15View.setText("");
        rate15View.setText("");
        rateDesc15View.setText("");
        amount15View.setText("");

        billBlock16Layout.setVisibility(View.GONE);
        unit16View.setText("");
        rate16View.setText("");
        rateDesc16View.setText("");
        amount16View.setText("");

        // Total rows 17 and 18 stay visible; only their values are blanked, which keeps the
        // caption in their description cell.
        unit17View.setText("");
        rate17View.setText("");
        amount17View.setText("");

        unit18View.setText("");
        rate18View.setText("");
        amount18View.setText("");

        summaryFcView.setText("");
        summaryEcView.setText("");
        summaryDutyView.setText("");
        summaryCessView.setText("");
        summaryRebateView.setText("");
        summaryVcaView.setText("");
        summaryOtherView.setText("");
        summaryTotalView.setText("");

        // Header values are blanked so that a failed fetch does not leave the previous month's
        // consumer details on screen.
        billMonthView.setText("");
        bpNoView.setText("");
        consNameView.setText("");
        consumptionView.setText("");
        // These captions are shown again only by the line-item pass, when matching items exist.
        vcaLabel.setVisibility(View.GONE);
        dutyLabel.setVisibility(View.GONE);
        billBlock19Layout.setVisibility(View.GONE);
        cessLabel.setVisibility(View.GONE);
    }

    //Change month number to month name
    // eg. "2018/02" to "Feb-18"
    public final String toMonthLabel(String month) {
        // Expects at least seven characters in the yyyy/MM form: the month is read from characters
        // 5 and 6 and the two-digit year from characters 2 and 3, so 2019/11 becomes Nov-19.
        // Shorter input throws StringIndexOutOfBoundsException.
        String tempMonth = month.substring(5, 7);
        switch(tempMonth) {
            case "01":
                tempMonth = "Jan-";
                break;
            case "02":
                tempMonth = "Feb-";
                break;
            case "03":
                tempMonth = "Mar-";
                break;
            case "04":
                tempMonth = "Apr-";
                break;
            case "05":
                tempMonth = "May-";
                break;
            case "06":
                tempMonth = "Jun-";
                break;
            case "07":
                tempMonth = "Jul-";
                break;
            case "08":
                tempMonth = "Aug-";
                break;
            case "09":
                tempMonth = "Sep-";
                break;
            case "10":
                tempMonth = "Oct-";
                break;
            case "11":
                tempMonth = "Nov-";
                break;
            case "12":
                tempMonth = "Dec-";
                break;
            // An unrecognised month gives an empty label rather than a partial one, and it appears
            // as a blank spinner entry or a blank month heading.
            default:
                return "";
        }

        month = tempMonth + month.substring(2, 4);
        return month;
    }

    // Change month label to bill date code
    // eg. "Mar-18" to "20180325"
    public final String monthLabelToBillDate(String month) {
        // Reads the three-letter month and takes characters 4 and 5 as the year, prefixing 20; the
        // day is always 25. Labels shorter than six characters throw, and the calling task catches
        // that.
        String tempMonth = month.substring(0, 3);
        switch(tempMonth) {
            case "Jan":
                month = "20" + month.substring(4, 6) + "0125";
                break;
            case "Feb":
                month = "20" + month.substring(4, 6) + "0225";
                break;
            case "Mar":
                month = "20" + month.substring(4, 6) + "0325";
                break;
            case "Apr":
                month = "20" + month.substring(4, 6) + "0425";
                break;
            case "May":
                month = "20" + month.substring(4, 6) + "0525";
                break;
            case "Jun":
                month = "20" + month.substring(4, 6) + "0625";
                break;
            case "Jul":
                month = "20" + month.substring(4, 6) + "0725";
                break;
            case "Aug":
                month = "20" + month.substring(4, 6) + "0825";
                break;
            case "Sep":
                month = "20" + month.substring(4, 6) + "0925";
                break;
            case "Oct":
                month = "20" + month.substring(4, 6) + "1025";
                break;
            case "Nov":
                month = "20" + month.substring(4, 6) + "1125";
                break;
            case "Dec":
                month = "20" + month.substring(4, 6) + "1225";
                break;
            // Unknown prefixes give an empty code, which the summary request then carries as an
            // empty month field.
            default:
                month = "";
        }
        return month;
    }

    // Change month label to year/month
    // eg. "Aug-17" to "2017/08"
    public static String monthLabelToDate(String month) {
        // Parses the label the same way as monthLabelToBillDate but produces yyyy/MM, the form
        // BillLineItemsTask sends; it is static because it reads no activity state.
        String tempMonth = month.substring(0, 3);
        switch(tempMonth) {
            case "Jan":
                month = "20" + month.substring(4, 6) + "/01";
                break;
            case "Feb":
                month = "20" + month.substring(4, 6) + "/02";
                break;
            case "Mar":
                month = "20" + month.substring(4, 6) + "/03";
                break;
            case "Apr":
                month = "20" + month.substring(4, 6) + "/04";
                break;
            case "May":
                month = "20" + month.substring(4, 6) + "/05";
                break;
            case "Jun":
                month = "20" + month.substring(4, 6) + "/06";
                break;
            case "Jul":
                month = "20" + month.substring(4, 6) + "/07";
                break;
            case "Aug":
                month = "20" + month.substring(4, 6) + "/08";
                break;
            case "Sep":
                month = "20" + month.substring(4, 6) + "/09";
                break;
            case "Oct":
                month = "20" + month.substring(4, 6) + "/10";
                break;
            case "Nov":
                month = "20" + month.substring(4, 6) + "/11";
                break;
            case "Dec":
                month = "20" + month.substring(4, 6) + "/12";
                break;
            default:
                // Unknown prefixes give an empty month field in the line-item request.
                month = "";
        }
        return month;
    }


    /**
     * Builds the yyyy/MM key that toMonthLabel reads from a Calendar, turning the zero-based MONTH
     * field into 1 to 12.
     */
    public static String toYearMonthKey(Calendar cal) {
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        // Single-digit months get a leading zero so that toMonthLabel's fixed substring finds two
        // digits; MONTH 2 becomes 3 and then 03.
        if (month.length() == 1) {
            month = "0" + month;
        }
        return cal.get(Calendar.YEAR) + "/" + month;
    }

    /**
     * Rebuilds the spinner with 24 labels counting back month by month from currentDate, then
     * installs a new adapter. That makes the spinner report its first entry as selected, which
     * triggers the next loading pass.
     */
    public final void fillMonthOptions(String currentDate) {
        monthOptions.clear();
        // A failed parse, such as a currentDate shorter than seven characters, leaves the list
        // empty or partial, and the adapter is still installed with whatever was added.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            // Only the year in characters 0 to 3 and the month in characters 5 and 6 are used,
            // pinned to the first of the month so stepping back by months never involves day
            // clamping; for 2019/11 the parsed text is 01/11/2019.
            Date date = dateFormat.parse("01/" + currentDate.substring(5, 7) + "/" + currentDate.substring(0, 4));
            Calendar xCal = Calendar.getInstance();
            xCal.setTime(date);
            // Adding zero leaves the calendar unchanged, so the first label is currentDate's own
            // month.
            xCal.add(Calendar.MONTH, 0);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            // Each step goes back one month, and Calendar rolls the year as needed; from 2019/11
            // the list runs Nov-19, Oct-19 and so on down to Dec-17 as the 24th entry.
            xCal.add(Calendar.MONTH, -1);//-1 for previous month
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
            xCal.add(Calendar.MONTH, -1);
            monthOptions.add(toMonthLabel(toYearMonthKey(xCal)));
        } catch (Exception e) {
        }
        // The adapter wraps monthOptions itself, which is why fillMonthOptions clears that list
        // first instead of appending to the old entries.
        final ArrayAdapter<String> monthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, monthOptions);
        // A new adapter resets the selection to the first entry, the most recent month, and that
        // is the month the next request uses.
        monthSpinner.setAdapter(monthAdapter);
    }

    //===========UI EVENTS=============//

    //go back to previous screen
    public void clk_back(View v) {
        // Closes this screen and returns to the one below it on the back stack.
        finish();
    }

    //go to home screen
    public void clk_home(View v) {
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing home screen and closes everything above
        // it, including this one; if no home screen is on the stack, a new one starts on top.
        Intent intent = new Intent(bill_calc.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clk_viewtariff(View v) {
        // Opens the tariff screen on top of this one, leaving the bill display in place for when
        // the user comes back.
        startActivity(new Intent(bill_calc.this, tariff.class));
    }

}
