/*
 * Runs a failure-report form for a transformer, either a DT or a power transformer as chosen by
 * the launching intent, and exchanges it with a SOAP web service. onCreate checks the session and
 * starts ZoneLoadTask, which fills the zone spinner. DtIdLoadTask fills the transformer spinner
 * for the chosen zone, and SimilarDtTask (from clk_search) fills the list of matching DT ids.
 * clk_submit checks the mandatory fields and starts SubmitTask. Every task builds a pipe-delimited
 * request, encrypts it with AES/CBC and Base64, sends it as cons_string, and leaves the parsed
 * table in the shared dataset field for its onPostExecute to read on the UI thread.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ui.SavingramDtIdListener;
import app.ui.SavingramTransformerIdListener;
import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class savingram extends AppCompatActivity {
    /**
     * Position 0 is a placeholder: clk_submit treats gpSpinner at position 0 as missing, and
     * SubmitTask sends the selected text itself (for example "New WGP"), not its index.
     */
    public String[] statusOptions = new String[]{"--Select--", "New WGP", "New BGP", "Repaired WGP","Repaired BGP"};
    /**
     * Counts failed checks during one clk_submit call; it is a field, so clk_submit resets it to 0
     * on both outcomes so that each press starts counting from zero.
     */
    public Integer errorCount = 0;
    public SessionPrefs session;
    public TextView bgpWgpText,supplyResText,dtTypeText, failDateLabel,failTimeLabel,failReasonText,ratedKvaText, locationText, dtIdText,selectDtText,bgpUpToDateText,titleText;
    public TextView failDateText,failTimeText,installDateText,installCalendarText;
    public EditText repairedByEdit,dummyReasonEdit,dtIdEdit,fieldDescEdit,ratedKvaEdit,failReasonEdit,dtMakeEdit,dtSerialEdit,dtManYearEdit;
    public LinearLayout dummyReasonLayout,similarListLayout;
    public RadioButton supplyResYesButton,supplyResNoButton,sealedRadio,conventionalRadio;
    public Spinner zoneSpinner, xmerSpinner,similarSpinner,gpSpinner;
    public ProgressDialog progressDialog;
    public Button searchButton;

    /**
     * These nine lists run in parallel and are indexed by xmerSpinner position: index 0 is the
     * "--Select X-Mer--" placeholder, then one entry per returned row, then the two fixed entries.
     * DtIdLoadTask always adds to all nine together, so one position picks the same record in
     * every list.
     */
    public ArrayList<String> xmerIds = new ArrayList<String>();
    public ArrayList<String> xmerDescs = new ArrayList<String>();
    public ArrayList<String> xmerLocations = new ArrayList<String>();
    public ArrayList<String> xmerNames = new ArrayList<String>();
    public ArrayList<String> xmerRatedKva = new ArrayList<String>();
    public ArrayList<String> xmerMakes = new ArrayList<String>();
    public ArrayList<String> xmerSerials = new ArrayList<String>();
    public ArrayList<String> xmerYears = new ArrayList<String>();
    public ArrayList<String> xmerInstallDates = new ArrayList<String>();
    /**
     * These lists run in parallel for the similarSpinner rows filled by SimilarDtTask; here dtIds
     * itself is the text shown in the spinner, and a "--Select DT Id--" placeholder is added only
     * when several matches come back.
     */
    public ArrayList<String> dtIds = new ArrayList<String>();
    public ArrayList<String> dtDescs = new ArrayList<String>();
    public ArrayList<String> dtLocations = new ArrayList<String>();
    public ArrayList<String> dtNames = new ArrayList<String>();
    public ArrayList<String> dtRatedKva = new ArrayList<String>();
    public ArrayList<String> dtMakes = new ArrayList<String>();
    public ArrayList<String> dtSerials = new ArrayList<String>();
    public ArrayList<String> dtYears = new ArrayList<String>();
    public ArrayList<String> dtInstallDates = new ArrayList<String>();


    /**
     * Shared result slot for every task: callers set it to null before execute, doInBackground
     * assigns the parsed table, and onPostExecute reads it. If the call or the parse fails it
     * stays null, so getPropertyCount throws and onPostExecute drops into its catch branch.
     */
    public SoapObject dataset;
    /**
     * Captured once in onCreate as the starting values for the pickers; the picker listeners take
     * parameters with the same names, so they shadow these fields and never update them.
     */
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public Calendar calendar;
    /**
     * Fail date as yyyyMMdd, written only by failDateListener and sent by SubmitTask; for example,
     * day 5 with picker month index 2 gives the year followed by "0305".
     */
    public String savingDate = "";
    /**
     * Upper-cased extra from the launching intent: "DT" switches the title and capacity label to
     * DT wording, and any other value selects power-transformer wording; every request except the
     * zone load includes it.
     */
    public String dtOrPtFlag = "";

    /**
     * Binds every view before the session check, so the early return for a missing login leaves no
     * field unbound for any later callback.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_savingram);
        titleText =  findViewById(R.id.tvtitle);
        searchButton = findViewById(R.id.btnsearch);
        dummyReasonLayout = findViewById(R.id.lldummydtreason);
        similarListLayout = findViewById(R.id.llsimilardtlist);
        bgpWgpText = findViewById(R.id.tvbgpwgp);
        supplyResText = findViewById(R.id.tvissupplres);
        dtTypeText = findViewById(R.id.tvdttyp);
        failDateLabel = findViewById(R.id.tvfaildt);
        failTimeLabel = findViewById(R.id.tvfailtm);
        failReasonText = findViewById(R.id.tvfailreason);
        ratedKvaText = findViewById(R.id.tvratedkva);
        locationText = findViewById(R.id.tvdtlocation);
        dtIdText = findViewById(R.id.tvdtid);
        selectDtText = findViewById(R.id.tvselectdt);
        bgpUpToDateText = findViewById(R.id.tvdtbgpuptodt);
        repairedByEdit = findViewById(R.id.etrepairedby);
        sealedRadio = findViewById(R.id.rdosealed);
        conventionalRadio = findViewById(R.id.rdoconve);
        zoneSpinner = findViewById(R.id.spdczonelist);
        xmerSpinner = findViewById(R.id.spxmerlist);
        similarSpinner = findViewById(R.id.spsimilarlist);
        gpSpinner = findViewById(R.id.spgplist);
        supplyResYesButton = findViewById(R.id.rdosuplresyes);
        supplyResNoButton = findViewById(R.id.rdosuplresno);
        dummyReasonEdit = findViewById(R.id.etdummydtreason);
        dtIdEdit = findViewById(R.id.etdtid);
        fieldDescEdit = findViewById(R.id.etfldesc);
        ratedKvaEdit = findViewById(R.id.etratedkva);
        failReasonEdit = findViewById(R.id.etfailreason);
        dtMakeEdit = findViewById(R.id.etdtmake);
        dtSerialEdit = findViewById(R.id.etdtsrno);
        dtManYearEdit = findViewById(R.id.etdtmanyear);
        failDateText = findViewById(R.id.tvfaileddt);
        failTimeText = findViewById(R.id.tvfailedtm);
        installDateText = findViewById(R.id.tvdtinstaldt);
        installCalendarText = findViewById(R.id.tvcalintadt);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, statusOptions);
        gpSpinner.setAdapter(adapter);

        session = new SessionPrefs(savingram.this);

        // With no stored username the screen goes back to home and finishes; the return stops the
        // zone request, which would otherwise be built from an empty session.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(savingram.this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // These take the current date and time, which the date and time pickers open on.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);

        // The launching intent must carry dt_or_pt_flg, because getStringExtra returns null for an
        // absent extra and toUpperCase would then throw.
        dtOrPtFlag = getIntent().getStringExtra("dt_or_pt_flg").toUpperCase();

        if(dtOrPtFlag.equals("DT")){
            titleText.setText(" Savingram for DT ");
            ratedKvaText.setText("Rated KVA");
        }else{
            titleText.setText(" Savingram for Power Transformer ");
            ratedKvaText.setText("Capacity(MVA)");
        }

        // Clears any old result before ZoneLoadTask runs; the non-cancelable spinner dialog stays
        // up until onPostExecute dismisses it on either outcome.
        dataset = null;
        progressDialog = new ProgressDialog(savingram.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        new ZoneLoadTask().execute();

        // The three listeners receive this activity, so they can read and fill the public fields
        // and lists declared above.
        zoneSpinner.setOnItemSelectedListener(new SavingramSelectListener(this));
        xmerSpinner.setOnItemSelectedListener(new SavingramTransformerIdListener(this));
        similarSpinner.setOnItemSelectedListener(new SavingramDtIdListener(this));


    }

    /**
     * Opens the fail-date picker on the onCreate date and passes it with calendar to
     * RequestUtil.showDatePicker; the chosen date reaches failDateListener, and the Dialog return
     * value is always null.
     */
    public Dialog selectDate(View view) {
        final DatePickerDialog dialog = new DatePickerDialog(this, failDateListener, year, month, day);
        RequestUtil.showDatePicker(calendar, dialog.getDatePicker(), dialog);

        return null;
    }

    /**
     * Works the same way as selectDate, but the chosen date goes to installDateListener and so
     * into installDateText.
     */
    public Dialog selectDate_dtint(View view) {
        final DatePickerDialog dialog = new DatePickerDialog(this, installDateListener, year, month, day);
        RequestUtil.showDatePicker(calendar, dialog.getDatePicker(), dialog);

        return null;
    }
    public void clk_back(View view) {
        finish();
    }

    /**
     * Starts home with FLAG_ACTIVITY_CLEAR_TOP; when home is already in the task, the activities
     * above it, this one included, are finished by the platform.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(savingram.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * A search needs some text in the DT id field; the typed value goes into SimilarDtTask's
     * request through RequestUtil.appendText.
     */
    public void clk_search(View view) {
        if (dtIdEdit.getText().length() > 0) {
            dataset = null;
            progressDialog = new ProgressDialog(savingram.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new SimilarDtTask().execute();
        } else {
            Toast.makeText(savingram.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Writes the chosen date as dd/MM/yyyy; SubmitTask later slices it at fixed offsets 0-2, 3-5
     * and 6-10, so the zero padding below is needed to keep those offsets valid.
     */
    public DatePickerDialog.OnDateSetListener bgpUpToDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            try {
                // DatePicker months run from 0 to 11, so one is added before formatting; for
                // example, index 0 becomes "01".
                month = month + 1;
                String viewDate;
                // Pads by checking the digit count: day 7 becomes "07", while 12 stays "12".
                if (Integer.toString(day).length() == 1) {
                    viewDate = "0" + Integer.toString(day);
                } else {
                    viewDate = Integer.toString(day);
                }

                if (Integer.toString(month).length() == 1) {
                    viewDate = viewDate + "/" +  "0" + Integer.toString(month)+ "/" + year;
                } else {
                    viewDate =  viewDate+ "/" + Integer.toString(month)+ "/" + year;
                }
                bgpUpToDateText.setText(viewDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Formats the install date as dd/MM/yyyy in the same way; SubmitTask turns installDateText
     * back into yyyyMMdd using the same fixed offsets.
     */
    public DatePickerDialog.OnDateSetListener installDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            try {
                month = month + 1;
                String viewDate;
                if (Integer.toString(day).length() == 1) {
                    viewDate = "0" + Integer.toString(day);
                } else {
                    viewDate = Integer.toString(day);
                }

                if (Integer.toString(month).length() == 1) {
                    viewDate = viewDate + "/" +  "0" + Integer.toString(month)+ "/" + year;

                } else {
                    viewDate = viewDate + "/" +  Integer.toString(month)+ "/" + year;
                }

                installDateText.setText(viewDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Sets two outputs from one choice: the dd/MM/yyyy text that clk_submit checks for length 10,
     * and savingDate in yyyyMMdd, which SubmitTask sends.
     */
    public DatePickerDialog.OnDateSetListener failDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int month, int day) {
            try {
                month = month + 1;
                String viewDay;
                String viewMonth;
                if (Integer.toString(day).length() == 1) {
                    viewDay = "0" + Integer.toString(day);
                } else {
                    viewDay = Integer.toString(day);
                }

                if (Integer.toString(month).length() == 1) {
                    viewMonth = "0" + Integer.toString(month);
                } else {
                    viewMonth = Integer.toString(month);
                }

                String viewDate = viewDay + "/" + viewMonth+ "/" + year;

                // Because the year is joined before the padded month and day, picker values day 5
                // and month index 2 give the year followed by "0305", always eight characters for
                // a four-digit year.
                savingDate = Integer.toString(year) +  viewMonth+ viewDay;

                failDateText.setText(viewDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Unlike the fail and install pickers, this one is shown directly rather than through
     * RequestUtil.showDatePicker; its result goes to bgpUpToDateListener.
     */
    public Dialog selectDate_bgpdtupto(View view) {
        new DatePickerDialog(this, bgpUpToDateListener, year, month, day).show();
        return null;
    }

    /**
     * The picker shows a 12-hour clock (the false argument), but onTimeSet still gets the hour of
     * day from 0 to 23, so the text is 24-hour.
     */
    public void selectTime(View view) {
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                String viewHrs;
                String viewMin;
                if (Integer.toString(hour).length() == 1) {
                    viewHrs = "0" + Integer.toString(hour);
                } else {
                    viewHrs = Integer.toString(hour);
                }

                if (Integer.toString(minute).length() == 1) {
                    viewMin = "0" + Integer.toString(minute);
                } else {
                    viewMin = Integer.toString(minute);
                }
                // The result is always HH:mm:00, eight characters, which matches the length
                // clk_submit expects; for example, 9 and 5 give "09:05:00".
                failTimeText.setText(viewHrs + ":" + viewMin + ":" + "00");
            }
        }, hour, minute, false).show();

    }

    /**
     * Every check runs even after one fails, so all missing fields turn red (#FF0000) at once, and
     * fields that are now filled go back to black.
     */
    public void clk_submit(View view) {
        if (dtIdEdit.getText().length() == 0) {
            errorCount++;
            dtIdText.setTextColor(Color.parseColor("#FF0000"));
        } else {
            dtIdText.setTextColor(Color.parseColor("#000000"));
        }



        // Position 0 of xmerSpinner is the "--Select X-Mer--" placeholder added by DtIdLoadTask,
        // so it counts as no choice.
        if (xmerSpinner.getSelectedItemPosition() == 0) {
            errorCount++;
            selectDtText.setTextColor(Color.parseColor("#FF0000"));
        } else {
            selectDtText.setTextColor(Color.parseColor("#000000"));
        }
        if (fieldDescEdit.getText().length() == 0) {
            errorCount++;
            locationText.setTextColor(Color.parseColor("#FF0000"));
        } else {
            locationText.setTextColor(Color.parseColor("#000000"));
        }

        if (ratedKvaEdit.getText().length() == 0) {
            errorCount++;
            ratedKvaText.setTextColor(Color.parseColor("#FF0000"));
        } else {
            ratedKvaText.setTextColor(Color.parseColor("#000000"));
        }

        // A length of 10 is exactly what failDateListener writes (dd/MM/yyyy), so an empty or
        // unset fail date fails this check.
        if (failDateText.getText().length() != 10) {
            errorCount++;
            failDateLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            failDateLabel.setTextColor(Color.parseColor("#000000"));
        }
        // A length of 8 is exactly what selectTime writes (HH:mm:ss).
        if (failTimeText.getText().length() != 8) {
            errorCount++;
            failTimeLabel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            failTimeLabel.setTextColor(Color.parseColor("#000000"));
        }
        if (failReasonEdit.getText().length() == 0) {
            errorCount++;
            failReasonText.setTextColor(Color.parseColor("#FF0000"));
        } else {
            failReasonText.setTextColor(Color.parseColor("#000000"));
        }


        // At least one of the two supply-restored radios must be checked, and SubmitTask turns the
        // choice into rrFlag.
        if ((supplyResYesButton.isChecked() == false) && (supplyResNoButton.isChecked() == false)) {
            errorCount++;
            supplyResText.setTextColor(Color.parseColor("#FF0000"));
        } else {
            supplyResText.setTextColor(Color.parseColor("#000000"));
        }
        if (gpSpinner.getSelectedItemPosition() == 0) {
            errorCount++;
            bgpWgpText.setTextColor(Color.parseColor("#FF0000"));
        } else {
            bgpWgpText.setTextColor(Color.parseColor("#000000"));
        }

        // At least one type radio must be checked, because SubmitTask sends CONVENTIONAL whenever
        // sealed is not checked.
        if ((sealedRadio.isChecked() == false) && (conventionalRadio.isChecked() == false)) {
            errorCount++;
            dtTypeText.setTextColor(Color.parseColor("#FF0000"));
        } else {
            dtTypeText.setTextColor(Color.parseColor("#000000"));
        }

        // Submits only when no check failed; dataset is cleared first so SubmitTask's result is
        // not mixed with an earlier lookup.
        if (errorCount == 0) {
            errorCount = 0;

            dataset = null;
            progressDialog = new ProgressDialog(savingram.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new SubmitTask().execute();

        } else {
            // Resetting here matters: without it, one failed attempt would leave errorCount above
            // 0 and block every later submit.
            errorCount = 0;
            AlertDialog.Builder builder = new AlertDialog.Builder(savingram.this);
            builder.setMessage("Please enter details in the Mandatory fields. The required field in which information is not available is shown in red.")
                    .setPositiveButton("OK", new DoNothingClickListener());
            builder.setCancelable(false).create().show();
        }
    }


    /**
     * Asks MA_cons_datatable for the user's login rows and turns those whose loginStatus is "True"
     * into the CC_CODE entries of zoneSpinner; with no such row the user is sent home.
     */
    public final class ZoneLoadTask extends AsyncTask<Object, Object, Object> {

        @Override
        public final Object doInBackground(Object... params) {

            final String methodname = "MA_cons_datatable";
            final String SOAP_ACTION = getString(R.string.namespace_SY) + methodname;
            final String NAMESPACE = getString(R.string.namespace_SY);

            SoapObject soapRequest = new SoapObject(NAMESPACE, methodname);
            SoapSerializationEnvelope envelope;
            HttpTransportSE transport;
            String WEB_SERVICE_URL = getString(R.string.wsdl_url_SY);

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            // The plain request is the literal method tag, then parts from
            // RequestUtil.appendSession, the seckey resource, RequestUtil.dateSuffix with a
            // ddMMyyyyHHmmss stamp, and finally RequestUtil.endWithUser.
            StringBuilder requestText = new StringBuilder();

            requestText.append("Prakash_splash_login|");
            RequestUtil.appendSession(session, requestText, "|");
            requestText.append(getString(R.string.seckey));
            requestText.append("|");
            RequestUtil.dateSuffix(sdf, now, requestText);


            String plainText = RequestUtil.endWithUser(session, requestText);

            String consString = "";

            try {

                String key = getString(R.string.encr_decr_android);
                byte[] input = plainText.getBytes("UTF-8");
                // keyBytes starts as 16 zero bytes: a shorter key leaves the tail zero, and a
                // longer key is cut to its first 16 bytes, which gives AES-128.
                byte[] keyBytes = new byte[16];

                // The first 16 key bytes serve as both AES key and IV
                byte[] byteKey = key.getBytes("UTF-8");
                final int min = Math.min(byteKey.length, 16);
                System.arraycopy(byteKey, 0, keyBytes, 0, min);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParams = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParams);

                // PKCS5 padding rounds the ciphertext up to the next multiple of 16 bytes, so 40
                // plaintext bytes give 48; Base64.DEFAULT then adds line breaks every 76
                // characters and a newline at the end.
                byte[] encrypted = cipher.doFinal(input);

                consString = Base64.encodeToString(encrypted, Base64.DEFAULT);

            } catch (Exception ex) {

            }

            // The encrypted text is the only parameter, named cons_string; dotNet makes ksoap2
            // build the envelope in .NET style, which the service's namespace-based SOAP action
            // goes with.
            envelope = RequestUtil.buildEnvelope(soapRequest, "cons_string", consString);
            envelope.dotNet = true;
            envelope.bodyOut = soapRequest;

            transport = new HttpTransportSE(WEB_SERVICE_URL);

            try {

                transport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject)envelope.bodyIn;
                // Unpacks the reply as bodyIn, then its first property, then that property's
                // second child (the diffgram), then DocumentElement; any change in that shape
                // throws, the exception is printed, and dataset stays null.
                SoapObject diffgram = (SoapObject) ((SoapObject) result.getProperty(0)).getProperty(1);
                dataset = (SoapObject)diffgram.getProperty("DocumentElement");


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
                // Codes are joined with "|" and split again below to make the adapter list; a code
                // that itself contains "|" would therefore become two entries.
                String zoneCodes = "";

                for (int i = 0; i < dataset.getPropertyCount(); i++) {
                    Object element = dataset.getProperty(i);
                    if (element instanceof SoapObject) {
                        SoapObject table = (SoapObject) element;
                        if (table.getProperty("loginStatus").toString().equals("True")) {
                            // The separator is left off only when the row is the final property;
                            // for three true rows at indexes 0 to 2 this gives "A|B|C".
                            if (i == (dataset.getPropertyCount()) - 1) {
                                zoneCodes += table.getProperty("CC_CODE").toString();
                            } else {
                                zoneCodes += table.getProperty("CC_CODE").toString() + "|";
                            }

                        }
                    }
                }

                // An empty string means no row passed the login check, so the activity hands over
                // to home; a null dataset throws instead and the catch just finishes.
                if (zoneCodes.length() > 0) {
                    List<String> zones = Arrays.asList(zoneCodes.split("\\|"));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(savingram.this, android.R.layout.simple_spinner_item, zones);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(adapter);
                } else {
                    Intent intent = new Intent(savingram.this, home.class);
                    startActivity(intent);
                    savingram.this.finish();
                }


            } catch (Exception ex) {
                progressDialog.dismiss();
                savingram.this.finish();
            }
        }
    }

    /**
     * Requests the transformer list for the selected zone with ZBAPI_SAVING_GRAM_DT_ID_HELP and
     * rebuilds the parallel xmer lists that back xmerSpinner.
     */
    public final class DtIdLoadTask extends AsyncTask<Object, Object, Object> {

        @Override
        public final Object doInBackground(Object... params) {

            final String methodname = "MA_cons_dataset";
            final String SOAP_ACTION = getString(R.string.namespace_SY) + methodname;
            final String NAMESPACE = getString(R.string.namespace_SY);

            SoapObject soapRequest = new SoapObject(NAMESPACE, methodname);
            SoapSerializationEnvelope envelope;
            HttpTransportSE transport;
            String WEB_SERVICE_URL = getString(R.string.wsdl_url_SY);

            // The selected zone text is split on "~" and part 1 is used; the selected entry must
            // therefore contain a "~", or get(1) throws while the request is built.
            List<String> zoneParts = RequestUtil.split(zoneSpinner, "\\~");

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            StringBuilder requestText = new StringBuilder();

            // The layout is: method tag, zone part, DT/PT flag, seckey_ma, a timestamp from
            // RequestUtil.appendTimestamp, and the zone part again at the end.
            requestText.append("ZBAPI_SAVING_GRAM_DT_ID_HELP|");
            requestText.append(zoneParts.get(1));
            requestText.append("|");
            requestText.append(dtOrPtFlag);
            requestText.append("|");
            requestText.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(requestText, "|", sdf, now);
            requestText.append(zoneParts.get(1));

            String plainText = requestText.toString();

            String consString = "";

            try {

                String key = getString(R.string.encr_decr_android);
                byte[] input = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];

                // The first 16 key bytes serve as both AES key and IV
                byte[] byteKey = key.getBytes("UTF-8");
                final int min = Math.min(byteKey.length, 16);
                System.arraycopy(byteKey, 0, keyBytes, 0, min);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParams = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParams);

                byte[] encrypted = cipher.doFinal(input);

                consString = Base64.encodeToString(encrypted, Base64.DEFAULT);

            } catch (Exception ex) {

            }

            envelope = RequestUtil.buildEnvelope(soapRequest, "cons_string", consString);
            envelope.dotNet = true;
            envelope.bodyOut = soapRequest;

            transport = new HttpTransportSE(WEB_SERVICE_URL);

            try {

                transport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject)envelope.bodyIn;
                SoapObject diffgram = (SoapObject) ((SoapObject) result.getProperty(0)).getProperty(1);
                // This reply is read from NewDataSet, not from the DocumentElement used by the
                // zone load.
                dataset = (SoapObject)diffgram.getProperty("NewDataSet");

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
                // All nine lists are cleared together, so a second load replaces the first instead
                // of adding to it and the positions stay in step.
                xmerIds.clear();
                xmerDescs.clear();
                xmerLocations.clear();
                xmerNames.clear();
                xmerRatedKva.clear();
                 xmerMakes.clear();
                 xmerSerials.clear();
                 xmerYears.clear();
                 xmerInstallDates.clear();

                // The placeholder is added to every list, so position 0 is a real but empty entry,
                // which clk_submit rejects as no choice.
                xmerIds.add("0");
                xmerDescs.add("0");
                xmerLocations.add("0");
                xmerNames.add("--Select X-Mer--");
                xmerRatedKva.add("0");
                xmerMakes.add("0");
                xmerSerials.add("0");
                xmerYears.add("0");
                xmerInstallDates.add("0");

                // The loop stops one short of the property count, so the final property of dataset
                // is never read as a row; only SoapObject children become entries.
                for (int i = 0; i < dataset.getPropertyCount() - 1; i++) {
                    Object element = dataset.getProperty(i);
                    if (element instanceof SoapObject) {
                        SoapObject table = (SoapObject) element;
                        // ksoap2 renders an empty element as "anyType{}", so the replace turns
                        // empty fields into "" after trimming.
                        xmerIds.add(table.getProperty("EQUNR").toString().trim().replace("anyType{}", ""));
                        xmerDescs.add(table.getProperty("EQKTX").toString().trim().replace("anyType{}", ""));
                        xmerLocations.add(table.getProperty("TPLNR").toString().trim().replace("anyType{}", ""));
                        xmerNames.add(table.getProperty("PLTXT").toString().trim().replace("anyType{}", ""));
                        xmerRatedKva.add(table.getProperty("RATED_KVA").toString().trim().replace("anyType{}", ""));
                        xmerMakes.add(table.getProperty("HERST").toString().trim().replace("anyType{}", ""));
                        xmerSerials.add(table.getProperty("SERGE").toString().trim().replace("anyType{}", ""));
                        xmerYears.add(table.getProperty("BAUJJ").toString().trim().replace("anyType{}", ""));

                        // INBDT arrives as yyyy-MM-dd and is rebuilt as dd/MM/yyyy from offsets
                        // 0-4, 5-7 and 8-10; "0000-00-00" or a value too short to slice is stored
                        // as "", so the list stays aligned.
                        if(!(table.getProperty("INBDT").toString().trim().replace("anyType{}", "").equals("0000-00-00"))) {
                            try {
                                String installDate = table.getProperty("INBDT").toString().trim().replace("anyType{}", "");
                                String day = installDate.substring(8, 10);
                                String month = installDate.substring(5, 7);
                                String year = installDate.substring(0, 4);

                                String viewDate = day + "/" + month + "/" + year;


                                xmerInstallDates.add(viewDate);
                            } catch (Exception ex) {
                                xmerInstallDates.add("");
                            }
                        }else{
                            xmerInstallDates.add("");
                        }



                    }

                }
                  // These two fixed entries go after the rows, and SubmitTask compares against
                  // their exact texts, so their wording must match in both places.
                  xmerIds.add("0");
                  xmerDescs.add("0");
                  xmerLocations.add("0");
                  xmerNames.add("Search through Transformer Id");
                  xmerRatedKva.add("0");
                  xmerMakes.add("0");
                  xmerSerials.add("0");
                  xmerYears.add("0");
                  xmerInstallDates.add("0");

                xmerIds.add("0");
                   xmerDescs.add("0");
                   xmerLocations.add("0");
                   xmerNames.add("Dummy Transformer Id");
                   xmerRatedKva.add("0");
                   xmerMakes.add("0");
                   xmerSerials.add("0");
                   xmerYears.add("0");
                   xmerInstallDates.add("0");
                 // Only xmerNames is shown; the other lists are read by position by whatever
                 // handles xmerSpinner selection.
                 ArrayAdapter<String> adapter = new ArrayAdapter<String>(savingram.this, android.R.layout.simple_spinner_dropdown_item, xmerNames);
                 xmerSpinner.setAdapter(adapter);
            } catch (Exception ex) {
                progressDialog.dismiss();
            }
        }
    }



    /**
     * Sends the completed form with ZBAPI_SAVING_GRAM_M7_NOTIF_GEN and shows the outcome; when the
     * user confirms it, the form is cleared and the screen closes.
     */
    public final class SubmitTask extends AsyncTask<Object, Object, Object> {

        @Override
        public final Object doInBackground(Object... params) {

            final String methodname = "MA_cons_dataset";
            final String SOAP_ACTION = getString(R.string.namespace_SY) + methodname;
            final String NAMESPACE = getString(R.string.namespace_SY);

            SoapObject soapRequest = new SoapObject(NAMESPACE, methodname);
            SoapSerializationEnvelope envelope;
            HttpTransportSE transport;
            String WEB_SERVICE_URL = getString(R.string.wsdl_url_SY);

            List<String> zoneParts = RequestUtil.split(zoneSpinner, "\\~");

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            String viewInstDate = "";
            String viewBgpUpDate = "";

            // Both optional dates go from dd/MM/yyyy text to yyyyMMdd; an empty field is sent as
            // an empty segment.
            String installDate = installDateText.getText().toString().trim();
            String bgpUpToDate = bgpUpToDateText.getText().toString().trim();

            // Dates are shown as dd/MM/yyyy and sent as yyyyMMdd
            if (installDate.equals("")) {
                viewInstDate = "";
            } else {
                // A non-empty value must be at least 10 characters in the picker format, otherwise
                // substring throws inside doInBackground.
                String year = installDate.substring(6, 10);
                String month = installDate.substring(3, 5);
                String day = installDate.substring(0, 2);
                viewInstDate = year + month + day;
            }

            if (bgpUpToDate.equals("")) {
                viewBgpUpDate = "";
            } else {
                String yeardate = bgpUpToDate.substring(6, 10);
                String monthdate = bgpUpToDate.substring(3, 5);
                String daydate = bgpUpToDate.substring(0, 2);
                viewBgpUpDate = yeardate + monthdate + daydate;
            }

            String dummyDtFlag;
            String dtType;
            String gpStatus;
            String rrFlag = "";
            String repairedby =  repairedByEdit.getText().toString().trim();

            // The two fixed entries give "N" and any listed transformer gives "Y"; toString is not
            // needed here because the adapter items are Strings.
            if(xmerSpinner.getSelectedItem().equals("Search through Transformer Id") || xmerSpinner.getSelectedItem().equals("Dummy Transformer Id")){
                dummyDtFlag = "N";
            }else{
                dummyDtFlag = "Y";
            }

             // clk_submit has already made sure one of the two radios is checked, so "not sealed"
             // here means conventional.
             if(sealedRadio.isChecked()){
                 dtType = "SEALED";
             }else{
                 dtType = "CONVENTIONAL";
             }


            if(supplyResYesButton.isChecked()){
                rrFlag = "Y";
            }else{
                rrFlag = "N";
            }

            gpStatus = gpSpinner.getSelectedItem().toString();

            String dummyDtReason = "";

            // The free-text reason is sent only for the "Dummy Transformer Id" entry, and every
            // other choice sends "NA".
            if(xmerSpinner.getSelectedItem().equals("Dummy Transformer Id")){
                dummyDtReason = dummyReasonEdit.getText().toString();

            }
            else {
                dummyDtReason = "NA";
            }

            StringBuilder requestText = new StringBuilder();

            // The receiver reads fields by position, so the order of these segments is part of the
            // contract; adding or moving one shifts every later field.
            requestText.append("ZBAPI_SAVING_GRAM_M7_NOTIF_GEN|");
            RequestUtil.appendText(dtIdEdit, requestText, "|");
            RequestUtil.appendText(fieldDescEdit, requestText, "|");
            requestText.append(ratedKvaEdit.getText().toString().trim());
            requestText.append("|");
            requestText.append(zoneParts.get(1));
            requestText.append("|");
            // savingDate, not failDateText, is sent, so the date goes out as yyyyMMdd.
            requestText.append(savingDate);
            requestText.append("|");
            requestText.append(failTimeText.getText().toString().trim());
            requestText.append("|");
            requestText.append(failReasonEdit.getText().toString().trim());
            requestText.append("|");
                            // The status segment is always the constant FAILED.
                            requestText.append("FAILED");
                            requestText.append("|");
                            requestText.append(dummyDtFlag);
                            requestText.append("|");
                            RequestUtil.appendText(dtMakeEdit, requestText, "|");
            RequestUtil.appendText(dtSerialEdit, requestText, "|");
            requestText.append(dtManYearEdit.getText().toString().trim());
            requestText.append("|");
            requestText.append(viewInstDate);
            requestText.append("|");
            requestText.append(session.getUsername().trim());
            requestText.append("|");
            requestText.append(rrFlag);
            requestText.append("|");
            requestText.append(gpStatus);
            requestText.append("|");
            requestText.append(dummyDtReason);
            requestText.append("|");
            requestText.append(dtType);
            requestText.append("|");
            requestText.append(repairedby);
            requestText.append("|");
            requestText.append(viewBgpUpDate);
            requestText.append("|");
            requestText.append(dtOrPtFlag);
            requestText.append("|");
            // The trailer matches the other MA_cons_dataset requests: seckey_ma, the
            // appendTimestamp stamp, then the zone part.
            requestText.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(requestText, "|", sdf, now);
            requestText.append(zoneParts.get(1));

            String plainText = requestText.toString();

            String consString = "";

            try {

                String key = getString(R.string.encr_decr_android);
                byte[] input = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];

                // The first 16 key bytes serve as both AES key and IV
                byte[] byteKey = key.getBytes("UTF-8");
                final int min = Math.min(byteKey.length, 16);
                System.arraycopy(byteKey, 0, keyBytes, 0, min);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParams = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParams);

                byte[] encrypted = cipher.doFinal(input);

                consString = Base64.encodeToString(encrypted, Base64.DEFAULT);

            } catch (Exception ex) {

            }

            envelope = RequestUtil.buildEnvelope(soapRequest, "cons_string", consString);
            envelope.dotNet = true;
            envelope.bodyOut = soapRequest;

            transport = new HttpTransportSE(WEB_SERVICE_URL);

            try {

                transport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject)envelope.bodyIn;
                SoapObject diffgram = (SoapObject) ((SoapObject) result.getProperty(0)).getProperty(1);
                dataset = (SoapObject)diffgram.getProperty("NewDataSet");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // Each row overwrites msg, so the dialog shows the outcome of the last row read;
                // with no rows it opens with an empty message.
                String msg = "";
                 progressDialog.dismiss();
                 for (int i = 0; i < dataset.getPropertyCount() - 1; i++) {
                     Object element = dataset.getProperty(i);
                     if (element instanceof SoapObject) {
                         SoapObject table = (SoapObject) element;

                         // The three branches differ only in the success text: only a listed
                         // transformer reports LV_NOTIF_ID as well as LV_SAVINGRAM_ID.
                         if(xmerSpinner.getSelectedItem().equals("Search through Transformer Id")) {
                             // LV_RESULT_FLAG "0" or "5" counts as success; any other value is
                             // shown raw and untrimmed in the failure text.
                             if ((table.getProperty("LV_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("0")) || (table.getProperty("LV_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("5"))) {
                                 msg = "Savingram submitted successfully with Savingram Id " + table.getProperty("LV_SAVINGRAM_ID").toString().trim().replace("anyType{}", "") + ".";
                             }else{
                                 msg = "Savingram not submitted, due to some error - "+table.getProperty("LV_RESULT_FLAG").toString();
                             }
                         } else if(xmerSpinner.getSelectedItem().equals("Dummy Transformer Id")) {
                             if ((table.getProperty("LV_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("0")) || (table.getProperty("LV_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("5"))) {
                                 msg = "Savingram submitted successfully with Savingram Id " + table.getProperty("LV_SAVINGRAM_ID").toString().trim().replace("anyType{}", "") + ".";
                             }else{
                                 msg = "Savingram not submitted, due to some error - "+table.getProperty("LV_RESULT_FLAG").toString();
                             }
                         } else{
                             if ((table.getProperty("LV_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("0")) || (table.getProperty("LV_RESULT_FLAG").toString().trim().replace("anyType{}", "").equals("5"))) {
                                 msg = "Savingram submitted successfully with notification id "+table.getProperty("LV_NOTIF_ID").toString().trim().replace("anyType{}", "")+", and Savingram Id " + table.getProperty("LV_SAVINGRAM_ID").toString().trim().replace("anyType{}", "") + ".";
                             }else{
                                 msg = "Savingram not submitted, due to some error - "+table.getProperty("LV_RESULT_FLAG").toString();
                             }
                         }

                     }
                 }

                final AlertDialog.Builder builder = new AlertDialog.Builder(savingram.this);
                builder.setMessage(msg);
                builder.setCancelable(false);

                // OK clears the form and then finishes, and the dialog cannot be dismissed any
                // other way because it is non-cancelable.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        clearForm();
                        savingram.this.finish();
                    }
                });

                builder.create().show();


            } catch (Exception ex) {
                // A null dataset or a parse failure ends here, and the activity stays open with
                // the entries intact so the user can submit again.
                progressDialog.dismiss();
                Toast.makeText(savingram.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Looks up the typed DT id with ZBAPI_SAVING_GRAM_SIMILAR_DT, fills the dt lists and
     * similarSpinner, and tells the user whether none, one or several matches came back.
     */
    public final class SimilarDtTask extends AsyncTask<Object, Object, Object> {

        @Override
        public final Object doInBackground(Object... params) {

            final String methodname = "MA_cons_dataset";
            final String SOAP_ACTION = getString(R.string.namespace_SY) + methodname;
            final String NAMESPACE = getString(R.string.namespace_SY);

            SoapObject soapRequest = new SoapObject(NAMESPACE, methodname);
            SoapSerializationEnvelope envelope;
            HttpTransportSE transport;
            String WEB_SERVICE_URL = getString(R.string.wsdl_url_SY);

            List<String> zoneParts = RequestUtil.split(zoneSpinner, "\\~");

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();

            StringBuilder requestText = new StringBuilder();

            // The request carries the typed id, the DT/PT flag and the shared trailer; the zone
            // part comes only at the end.
            requestText.append("ZBAPI_SAVING_GRAM_SIMILAR_DT|");
            RequestUtil.appendText(dtIdEdit, requestText, "|");
            requestText.append(dtOrPtFlag);
            requestText.append("|");
            requestText.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(requestText, "|", sdf, now);
            requestText.append(zoneParts.get(1));

            String plainText = requestText.toString();

            String consString = "";

            try {

                String key = getString(R.string.encr_decr_android);
                byte[] input = plainText.getBytes("UTF-8");
                byte[] keyBytes = new byte[16];

                // The first 16 key bytes serve as both AES key and IV
                byte[] byteKey = key.getBytes("UTF-8");
                final int min = Math.min(byteKey.length, 16);
                System.arraycopy(byteKey, 0, keyBytes, 0, min);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivParams = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParams);

                byte[] encrypted = cipher.doFinal(input);

                consString = Base64.encodeToString(encrypted, Base64.DEFAULT);

            } catch (Exception ex) {

            }

            envelope = RequestUtil.buildEnvelope(soapRequest, "cons_string", consString);
            envelope.dotNet = true;
            envelope.bodyOut = soapRequest;

            transport = new HttpTransportSE(WEB_SERVICE_URL);

            try {

                transport.call(SOAP_ACTION, envelope);
                SoapObject result = (SoapObject)envelope.bodyIn;
                SoapObject diffgram = (SoapObject) ((SoapObject) result.getProperty(0)).getProperty(1);
                dataset = (SoapObject)diffgram.getProperty("NewDataSet");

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
                // Clearing all nine lists before the branch keeps them aligned across repeated
                // searches.
                dtIds.clear();
                dtDescs.clear();
                dtLocations.clear();
                dtNames.clear();
                dtRatedKva.clear();
                dtMakes.clear();
                dtSerials.clear();
                dtYears.clear();
                dtInstallDates.clear();



                String msg = "";

                // Because the loop below leaves out the final property, a count of 3 or more means
                // at least two matches, a count of 2 means one, and 1 or 0 means none; for
                // example, a count of 3 reads rows 0 and 1.
                if (dataset.getPropertyCount() > 2) {

                    // The placeholder is added only for several matches; with a single match, that
                    // match sits at position 0 and is therefore selected by default.
                    dtIds.add("--Select DT Id--");
                    dtDescs.add("0");
                    dtLocations.add("0");
                    dtNames.add("0");
                    dtRatedKva.add("0");
                    dtMakes.add("0");
                    dtSerials.add("0");
                    dtYears.add("0");
                    dtInstallDates.add("0");

                    msg = "Multiple DT Id found in SAP, Please select DT id and enter the necessary details then Submit";
                    similarListLayout.setVisibility(View.VISIBLE);
                    similarSpinner.setFocusable(true);
                    similarSpinner.setFocusableInTouchMode(true);
                    similarSpinner.requestFocus();

                } else{
                    if (dataset.getPropertyCount() > 1) {
                      msg = "DT Id found in SAP, Please enter the necessary details and Submit";
                        similarListLayout.setVisibility(View.VISIBLE);
                    }else{
                        // With no match the similar list is hidden and focus moves to xmerSpinner,
                        // where the user is told to pick the fixed dummy entry.
                        msg = "DT Id not found in SAP, Please select Dummy Transformer Id from Select X-mer.";
                        similarListLayout.setVisibility(View.GONE);
                        xmerSpinner.setFocusable(true);
                        xmerSpinner.setFocusableInTouchMode(true);
                        xmerSpinner.requestFocus();
                    }
                }


                for (int i = 0; i < dataset.getPropertyCount() - 1; i++) {
                    Object element = dataset.getProperty(i);
                    if (element instanceof SoapObject) {
                        SoapObject table = (SoapObject) element;
                        dtIds.add(table.getProperty("EQUNR").toString().trim().replace("anyType{}", ""));
                        dtDescs.add(table.getProperty("EQKTX").toString().trim().replace("anyType{}", ""));
                        dtLocations.add(table.getProperty("TPLNR").toString().trim().replace("anyType{}", ""));
                        dtNames.add(table.getProperty("PLTXT").toString().trim().replace("anyType{}", ""));
                        dtRatedKva.add(table.getProperty("RATED_KVA").toString().trim().replace("anyType{}", ""));
                        dtMakes.add(table.getProperty("HERST").toString().trim().replace("anyType{}", ""));
                        dtSerials.add(table.getProperty("SERGE").toString().trim().replace("anyType{}", ""));
                        dtYears.add(table.getProperty("BAUJJ").toString().trim().replace("anyType{}", ""));

                        // INBDT goes through the same yyyy-MM-dd to dd/MM/yyyy conversion as in
                        // DtIdLoadTask, with "" kept as a filler so the positions stay aligned.
                        if(!(table.getProperty("INBDT").toString().trim().replace("anyType{}", "").equals("0000-00-00"))) {
                            try {
                                String installDate = table.getProperty("INBDT").toString().trim().replace("anyType{}", "");
                                String day = installDate.substring(8, 10);
                                String month = installDate.substring(5, 7);
                                String year = installDate.substring(0, 4);

                                String viewDate = day + "/" + month + "/" + year;


                                dtInstallDates.add(viewDate);
                            } catch (Exception ex) {
                                dtInstallDates.add("");
                            }
                        }else{
                            dtInstallDates.add("");
                        }

                    }

                }


                ArrayAdapter<String> adapter = new ArrayAdapter<String>(savingram.this, android.R.layout.simple_spinner_dropdown_item, dtIds);
                similarSpinner.setAdapter(adapter);


                // Opens the dropdown straight away; the alert dialog shown after it then appears
                // on top.
                similarSpinner.performClick();


                final AlertDialog.Builder builder = new AlertDialog.Builder(savingram.this);
                builder.setMessage(msg);
                builder.setCancelable(false);

                builder.setPositiveButton("OK", new DoNothingClickListener());

                builder.create().show();


            } catch (Exception ex) {
                // A null dataset (failed call or parse) is reported as "not found", and OK hides
                // the similar list.
                progressDialog.dismiss();
                final AlertDialog.Builder builder = new AlertDialog.Builder(savingram.this);
                builder.setMessage("DT Id not found in SAP, Please select Dummy Transformer Id.");
                builder.setCancelable(false);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        similarListLayout.setVisibility(View.GONE);
                    }
                });

                builder.create().show();
            }
        }
    }

    /**
     * Empties the typed fields, the radios, gpSpinner and the picked dates; the zone and
     * transformer spinners, the dt lists and savingDate are left as they were, and the search
     * button is hidden.
     */
    public final void clearForm(){

        dummyReasonLayout.setVisibility(View.GONE);
        dummyReasonEdit.setText("");
        dtIdEdit.setText("");
        fieldDescEdit.setText("");
        ratedKvaEdit.setText("");
        failReasonEdit.setText("");
        dtMakeEdit.setText("");
        dtSerialEdit.setText("");
        dtManYearEdit.setText("");
        repairedByEdit.setText("");
        bgpUpToDateText.setText("");
        sealedRadio.setChecked(false);
        conventionalRadio.setChecked(false);
        supplyResYesButton.setChecked(false);
        supplyResNoButton.setChecked(false);
        gpSpinner.setSelection(0);
        failDateText.setText("");
        failTimeText.setText("");
        installDateText.setText("");
        searchButton.setVisibility(View.GONE);

    }
}
