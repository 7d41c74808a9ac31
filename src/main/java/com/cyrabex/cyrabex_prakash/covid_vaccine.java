/*
 * Collects a vaccination record from four spinners, two text fields and a date picker, and refuses
 * to send it unless every field is filled. The record goes as one pipe-separated string, encrypted
 * with AES and Base64-encoded, in the cons_string property of a MA_cons_datatable SOAP call made
 * on a background thread. The first DocumentElement row of the reply carries MSG_FLG, which
 * selects a success dialog that clears the form, a dialog for a dose already recorded, or an error
 * toast. Without a signed-in user, onCreate returns to home before the spinners are filled.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import util.RequestUtil;
import app.ui.CovidPermissionDialogListener;
import app.ui.CovidVaccineLabelListener;
import app.ui.SessionPrefs;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

// Vaccination entry of an employee: regular (employee no.), samvida or outsourced (mobile no.)
public class covid_vaccine extends AppCompatActivity {

    public Spinner beneficiarySpinner, companySpinner, ageGroupSpinner, doseSpinner;
    public TextView empIdLabel, vaccineDateText;
    public EditText empIdText, nameText;
    // the beneficiary kinds of the dashboard: REG, SAV, OUT
    public String[] beneficiaryTypes = {"--Select--", "Regular Employee", "Samvida Employee", "Outsourced Employee"};
    /**
     * Indexed by beneficiarySpinner's position, so it must stay parallel to beneficiaryTypes:
     * position 2 sends SAV and position 0 sends an empty code.
     */
    public String[] beneficiaryCodes = {"", "REG", "SAV", "OUT"};
    /**
     * The service receives the label text of the company, age group and dose spinners. Index 0,
     * "--Select--", is always rejected by clk_submit.
     */
    public String[] companyNames = {"--Select--", "CYRABEX", "CSPGCL", "CSPTCL", "CSPHCL", "CSPTRCL"};
    public String[] ageGroups = {"--Select--", "18-44", "45+"};
    public String[] doses = {"--Select--", "1", "2"};
    /**
     * Sent right after the vaccine date. In this class it is only ever set to empty, which still
     * leaves an empty field between its two separators.
     */
    public String firstDoseDate = "";
    /**
     * Cleared before each submit and filled by SubmitTask. It stays null when the call fails, and
     * onPostExecute then shows the error toast.
     */
    public SoapObject results;
    /**
     * Kept in a field so that onDestroy can dismiss it if the screen closes during a request.
     */
    public ProgressDialog progressDialog;
    public SessionPrefs session;
    public Calendar calendar;
    /**
     * Today's date when onCreate ran. The picker always opens here, because choosing a date never
     * updates these three fields.
     */
    public int year, month, day;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covid_vaccine);
        beneficiarySpinner = findViewById(R.id.spbenftype);
        empIdLabel = findViewById(R.id.tvempidlbl);
        empIdText = findViewById(R.id.etempid);
        nameText = findViewById(R.id.etname);
        companySpinner = findViewById(R.id.spcompanylist);
        ageGroupSpinner = findViewById(R.id.spagegroup);
        doseSpinner = findViewById(R.id.spdose);
        vaccineDateText = findViewById(R.id.tvvaccinedate);

        session = new SessionPrefs(covid_vaccine.this);
        // An empty user name means no session. The finish and return stop onCreate before any
        // spinner gets its items.
        if (session.getUsername().equals("")) {
            Intent intent = new Intent(this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // calendar is also the picker's upper bound, so the latest date that can be chosen is the
        // moment onCreate ran.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        setItems(beneficiarySpinner, beneficiaryTypes);
        setItems(companySpinner, companyNames);
        setItems(ageGroupSpinner, ageGroups);
        setItems(doseSpinner, doses);
        beneficiarySpinner.setOnItemSelectedListener(new CovidVaccineLabelListener(this));

        // The prompt appears on every onCreate until the permission is granted. It cannot be
        // cancelled, and its OK button is handled by CovidPermissionDialogListener.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please allow storage permission.");
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new CovidPermissionDialogListener(this));
            builder.create().show();
        }
    }

    /**
     * All four spinners use this, with the platform's simple layouts that show each String as it
     * is.
     */
    public final void setItems(Spinner spinner, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Clears only the typed fields. The chosen beneficiary kind stays.
     */
    public final void resetEmployeeFields() {
        empIdText.setText("");
        nameText.setText("");
    }

    /**
     * Returns the three other spinners to "--Select--" and clears both dates. Together with
     * resetEmployeeFields it undoes a saved entry, except for the beneficiary kind.
     */
    public final void resetForm() {
        companySpinner.setSelection(0);
        ageGroupSpinner.setSelection(0);
        doseSpinner.setSelection(0);
        vaccineDateText.setText("");
        firstDoseDate = "";
    }

    /**
     * Called from the layout. It always returns null: showDatePicker caps the picker at calendar
     * and shows the dialog itself.
     */
    public Dialog select_dt(View view) {
        DatePickerDialog dialog = new DatePickerDialog(this, dateListener, year, month, day);
        RequestUtil.showDatePicker(calendar, dialog.getDatePicker(), dialog);
        return null;
    }

    public DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months start at 0, so they are moved up by one and zero-padded. Example:
            // month 4, day 7 gives "07/05/yyyy", which is always 10 characters, the length
            // clk_submit requires.
            month++;
            String strDay = day < 10 ? "0" + day : Integer.toString(day);
            String strMonth = month < 10 ? "0" + month : Integer.toString(month);
            vaccineDateText.setText(strDay + "/" + strMonth + "/" + year);
        }
    };

    @Override
    public void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    public void clk_back(View view) {
        finish();
    }

    /**
     * With CLEAR_TOP, if home is already in the task, the activities above it are closed, this one
     * included.
     */
    public void clk_home(View view) {
        Intent intent = new Intent(this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clk_submit(View view) {
        // Every spinner must be past index 0 and both texts must be non-blank after trimming. The
        // date label is empty until the picker sets it, so a length of 10 means a date was chosen.
        if (beneficiarySpinner.getSelectedItemPosition() > 0 && empIdText.getText().toString().trim().length() > 0
                && nameText.getText().toString().trim().length() > 0 && companySpinner.getSelectedItemPosition() > 0
                && ageGroupSpinner.getSelectedItemPosition() > 0 && doseSpinner.getSelectedItemPosition() > 0
                && vaccineDateText.getText().length() == 10) {
            // Cleared so that a failed call leaves null rather than the previous reply.
            results = null;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            // Cannot be cancelled, so the wait stays on screen until onPostExecute dismisses it,
            // on success and on failure alike.
            progressDialog.setCancelable(false);
            new SubmitTask().execute();
        } else {
            Toast.makeText(this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        }
    }

    public final class SubmitTask extends AsyncTask<Object, Void, Object> {

        public final covid_vaccine screen = covid_vaccine.this;

        @Override
        public final Object doInBackground(Object... params) {
            String url = getString(R.string.wsdl_url_Prakash);
            String namespace = getString(R.string.namespace_Prakash);
            String action = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, "MA_cons_datatable");

            // Day, month, year, hour, minute and second with no separators, 14 characters in all.
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The finished payload is
            // Insert_CV_VACCINE|kind|id|name|company|age|dose|date|firstDose|seckey|timestamp|user,
            // and an empty value keeps both of its separators.
            StringBuilder builder = new StringBuilder("Insert_CV_VACCINE|");
            builder.append(beneficiaryCodes[beneficiarySpinner.getSelectedItemPosition()]).append("|");
            builder.append(empIdText.getText().toString().trim()).append("|");
            builder.append(nameText.getText().toString().trim()).append("|");
            builder.append(companySpinner.getSelectedItem().toString()).append("|");
            builder.append(ageGroupSpinner.getSelectedItem().toString()).append("|");
            builder.append(doseSpinner.getSelectedItem().toString()).append("|");
            builder.append(vaccineDateText.getText()).append("|");
            builder.append(firstDoseDate).append("|");
            builder.append(getString(R.string.seckey_ma)).append("|");
            RequestUtil.dateSuffix(sdf, date, builder);
            String payload = RequestUtil.endWithUser(session, builder);

            String encrypted = "";
            try {
                String key = getString(R.string.encr_decr_android);
                // The key is always exactly 16 bytes: longer UTF-8 text is cut after 16 bytes, and
                // shorter text is padded with zeros, so 10 bytes of text get six zero bytes.
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                // AES-128, the key bytes double as the IV
                System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
                // Base64.DEFAULT breaks lines every 76 characters and adds a final newline, and
                // the text is sent with these breaks.
                encrypted = Base64.encodeToString(cipher.doFinal(payload.getBytes("UTF-8")), Base64.DEFAULT);
            } catch (Exception e) {
                // Any encryption error sends an empty cons_string rather than stopping the
                // request.
                encrypted = "";
            }

            // buildEnvelope adds cons_string and creates a SOAP 1.1 envelope. dotNet then switches
            // ksoap2 to the encoding that .NET services expect.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encrypted);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE transport = new HttpTransportSE(url);
            try {
                transport.call(action, envelope);
                SoapObject body = (SoapObject) envelope.bodyIn;
                // Property 0 of the body is the result, and its second child holds
                // DocumentElement. Any failed cast or missing property lands in the catch and
                // leaves results null.
                SoapObject table = (SoapObject) ((SoapObject) body.getProperty(0)).getProperty(1);
                results = (SoapObject) table.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply is handed on through results, not through the return value.
            return null;
        }

        // MSG_FLG 0: saved; 7: this dose is already recorded. VACCINE_DATE is the first dose date on record.
        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // Dismissed first, so dialogs and toasts both appear without the wait spinner.
                progressDialog.dismiss();
                // Only the first row is read. After a failed call, results is null and this line
                // throws into the catch's toast.
                SoapObject row = (SoapObject) results.getProperty(0);
                String flag = row.getProperty("MSG_FLG").toString();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(covid_vaccine.this);
                alertDialog.setCancelable(false);
                if (flag.equals("0")) {
                    alertDialog.setMessage("Your detail submitted Successfully.");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The form is cleared only after OK is tapped, so it stays filled
                            // while the message is read.
                            resetEmployeeFields();
                            resetForm();
                        }
                    });
                } else if (flag.equals("7")) {
                    alertDialog.setMessage("Details of this dose already submitted. First dose date: " + row.getProperty("VACCINE_DATE").toString());
                    alertDialog.setPositiveButton("OK", new VaccineDateClickListener(this, row));
                } else {
                    Toast.makeText(covid_vaccine.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
                    // Returns before show(), so an unknown flag gives only the toast and no
                    // dialog.
                    return;
                }
                alertDialog.create().show();
            } catch (Exception e) {
                // Dismissing an already dismissed dialog does no harm, so this covers failures
                // raised either before or after the first dismiss.
                progressDialog.dismiss();
                Toast.makeText(covid_vaccine.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
