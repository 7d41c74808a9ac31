/*
 * Lists, adds, updates and deletes gang records for the office chosen in the top spinner, using a
 * SOAP service through three AsyncTasks. Each task builds a pipe-delimited request, AES-encrypts
 * and Base64-encodes it, sends it in a ksoap2 envelope and stores the reply in the shared
 * resultNode, which its onPostExecute reads on the UI thread. Choosing an office clears the form
 * and runs GangListLoader. GangSubmitTask sends the form with actionType INSERT, UPDT or DEL and
 * reloads the list once the user confirms. GangDetailLoader fills the form from the row matching
 * selectedMobileNo and switches to update mode.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;
import app.ui.SessionPrefs;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class gang_mgmt extends AppCompatActivity {
    /**
     * Holds the last reply: the DocumentElement row table after a select, or the whole body after
     * a submit. Starters in this class set it to null first, so a failed call leaves it null and
     * the read in onPostExecute throws into the catch that dismisses the dialog.
     */
    public SoapObject resultNode = null;
    /**
     * A new dialog replaces this before each task starts, and onPostExecute dismisses whichever
     * instance is current.
     */
    public ProgressDialog progressDialog;
    public RecyclerView gangList;
    public GangAdapter gangListAdapter;
    /**
     * Sized to the row count of the last select reply, with one slot per row.
     */
    public ScheduledTask[] gangItems = new ScheduledTask[0];
    public RadioGroup compClosureGroup;
    public RadioButton compClosureYes, compClosureNo;
    public SessionPrefs sessionPrefs;
    public Spinner spdclSpinner, deptTypeSpinner;
    public EditText gangName, mobileNo, password;
    public Button addButton, deleteButton;
    public LinearLayout passwordLayout;
    /**
     * Sent as the operation field by GangSubmitTask. It is INSERT by default and after clearForm,
     * UPDT once GangDetailLoader loads a row, and DEL when delete_gang sets it just before
     * submitting.
     */
    public String actionType = "INSERT";
    /**
     * spdclParts is recomputed on each office selection, and index 1 is both the office code sent
     * in every request and the value compared with each row's CC_CODE.
     */
    public List<String> intentItems, spdclParts;
    /**
     * GangDetailLoader compares each row's MOB_NO with this value, so it must be set before that
     * task runs.
     */
    public String selectedMobileNo;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gang_mgmt);

        gangList = findViewById(R.id.recyclerViewgang);
        gangList.setHasFixedSize(true);
        gangList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        sessionPrefs = new SessionPrefs(this);
        addButton = findViewById(R.id.btngangadd);
        deleteButton = findViewById(R.id.btngangdelete);
        passwordLayout = findViewById(R.id.llpassword);
        compClosureGroup = findViewById(R.id.compclosuregrprdo);
        password = findViewById(R.id.etpassword);
        compClosureYes = findViewById(R.id.rdoyes);
        compClosureNo = findViewById(R.id.rdono);
        spdclSpinner = findViewById(R.id.spdclist);
        deptTypeSpinner = findViewById(R.id.spdepttpvt);
        gangName = findViewById(R.id.etgangname);
        mobileNo = findViewById(R.id.etmobileno);

        // A missing extra makes getStringExtra return null and split throw. An extra of
        // "X~101|Y~102" gives the two spinner entries "X~101" and "Y~102".
        intentItems = Arrays.asList(getIntent().getStringExtra("intent_gangmgmt").split("\\|"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, intentItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spdclSpinner.setAdapter(adapter);

        // A Spinner also reports its initial selection once the adapter is set, so the first
        // office's list loads without user action.
        spdclSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // This is recomputed before anything else because the loader's request and its row
                // filter both read spdclParts.get(1).
                spdclParts = RequestUtil.split(spdclSpinner, "\\~");
                clearForm();
                resultNode = null;
                // Removing the adapter here keeps the previous office's rows off screen while the
                // new list loads.
                gangList.setAdapter(null);
                progressDialog = new ProgressDialog(gang_mgmt.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new GangListLoader().execute();
            }

            @Override public final void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // The password row is visible only while Yes is checked. The field is emptied on every
        // change, so switching options never carries over an old password.
        compClosureGroup.setOnCheckedChangeListener((group, checkedId) -> {
            password.setText("");
            passwordLayout.setVisibility(compClosureYes.isChecked() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Fetches every gang row returned for the selected office code and lists only the rows whose
     * CC_CODE equals that code.
     */
    public final class GangListLoader extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_Prakash);
            String namespace = getString(R.string.namespace_Prakash);
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            String METHOD_NAME = "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, METHOD_NAME);

            // The timestamp is 14 digits: day, month, four-digit year, then hours, minutes and
            // seconds with no separators.
            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // The request starts as name|office code|seckey|. RequestUtil.dateSuffix and
            // endWithUser then extend it from the formatter, the current time and sessionPrefs.
            StringBuilder pipeDelimitedData = new StringBuilder("MA_Prakash_NonRAPDRP_Select_Gang|");
            pipeDelimitedData.append(spdclParts.get(1) + "|");
            pipeDelimitedData.append(getString(R.string.seckey_ma) + "|");
            RequestUtil.dateSuffix(formatter, now, pipeDelimitedData);
            pipeDelimitedData = new StringBuilder(RequestUtil.endWithUser(sessionPrefs, pipeDelimitedData));

            String encryptedData = "";
            try {
                String ENCR_DECR_KEY = getString(R.string.encr_decr_android);
                byte[] plainBytes = pipeDelimitedData.toString().getBytes("UTF-8");
                // Key and IV are both the first 16 bytes of the shared key string
                byte[] keyBytes = new byte[16];
                byte[] mainKeyBytes = ENCR_DECR_KEY.getBytes("UTF-8");
                // Math.min bounds the copy at 16 bytes. A longer key string is cut to its first 16
                // bytes, and a shorter one leaves the remaining bytes of keyBytes at zero.
                System.arraycopy(mainKeyBytes, 0, keyBytes, 0, Math.min(mainKeyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] encrypted = cipher.doFinal(plainBytes);
                // Base64.DEFAULT wraps the output at 76 characters and ends it with a newline, and
                // the text is sent exactly as encoded.
                encryptedData = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) { }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedData);

            // dotNet makes ksoap2 encode the call the way a .NET web service expects.
            envelope.dotNet = true;
            // bodyOut is assigned here so the request object is the envelope body whatever
            // buildEnvelope set.
            envelope.bodyOut = request;

            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                SoapObject outputResponse = (SoapObject) envelope.bodyIn;
                // The reply is walked from bodyIn to its first property, then that node's second
                // property, then DocumentElement, whose children are the table rows. If any level
                // is missing the cast or lookup throws, and resultNode stays null.
                SoapObject xmlResponse = (SoapObject) outputResponse.getProperty(0);
                SoapObject result = (SoapObject) xmlResponse.getProperty(1);
                resultNode = (SoapObject) result.getProperty("DocumentElement");
            } catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                int itemCount = 0;
                // Positions follow the response rows; rows of other CCs stay null
                gangItems = new ScheduledTask[resultNode.getPropertyCount()];
                for(int i = 0; i < resultNode.getPropertyCount(); i++) {
                    Object property = resultNode.getProperty(i);
                    if(property instanceof SoapObject) {
                        SoapObject gang = (SoapObject) property;
                        String officeCode = gang.getProperty("CC_CODE").toString();
                        if(officeCode.equals(spdclParts.get(1))) {
                            itemCount++;
                            // The third value is the 1-based row position in the reply, so in the
                            // example above the entries get "1" and "4", not "1" and "2".
                            gangItems[i] = new ScheduledTask(gang.getProperty("GANG_NAME").toString(), gang.getProperty("MOB_NO").toString(), Integer.toString(i+1));
                        }
                    }
                }

                // When nothing matches, the list keeps the null adapter the caller set, so the
                // screen shows no rows.
                if(itemCount > 0) {
                    gangListAdapter = new GangAdapter(gangItems);
                    gangList.setAdapter(gangListAdapter);
                    gangListAdapter.clickListener = new GangSelectHandler(gang_mgmt.this);
                }
                progressDialog.dismiss();
            } catch (Exception exception) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Sends the whole form as one insert, update or delete request, chosen by actionType.
     */
    public final class GangSubmitTask extends AsyncTask {
        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_Prakash);
            String namespace = getString(R.string.namespace_Prakash);
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_string";
            String METHOD_NAME = "MA_cons_string";
            SoapObject request = new SoapObject(namespace, METHOD_NAME);

            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            String closureFlag = compClosureYes.isChecked() ? "1" : "0";
            // The field order is: office code, gang name, mobile number, department type text,
            // password, closure flag ("1" for Yes, otherwise "0"), action, trimmed username, and
            // seckey. The timestamp is then appended with a "|" separator.
            StringBuilder pipeDelimitedData = new StringBuilder("MA_Prakash_NonRAPDRP_Insert_updt_delete_Gang|");
            pipeDelimitedData.append(spdclParts.get(1) + "|");
            pipeDelimitedData.append(gangName.getText().toString() + "|");
            pipeDelimitedData.append(mobileNo.getText().toString() + "|");
            pipeDelimitedData.append(deptTypeSpinner.getSelectedItem().toString() + "|");
            pipeDelimitedData.append(password.getText().toString() + "|");
            pipeDelimitedData.append(closureFlag + "|");
            pipeDelimitedData.append(actionType + "|");
            pipeDelimitedData.append(sessionPrefs.getUsername().trim() + "|");
            pipeDelimitedData.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(pipeDelimitedData, "|", formatter, now);

            pipeDelimitedData = new StringBuilder(RequestUtil.endWithUser(sessionPrefs, pipeDelimitedData));

            String encryptedData = "";
            try {
                String ENCR_DECR_KEY = getString(R.string.encr_decr_android);
                byte[] plainBytes = pipeDelimitedData.toString().getBytes("UTF-8");
                // Key and IV are both the first 16 bytes of the shared key string
                byte[] keyBytes = new byte[16];
                byte[] mainKeyBytes = ENCR_DECR_KEY.getBytes("UTF-8");
                System.arraycopy(mainKeyBytes, 0, keyBytes, 0, Math.min(mainKeyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] encrypted = cipher.doFinal(plainBytes);
                encryptedData = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) { }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedData);

            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // Unlike the loaders, this keeps the whole body, because the reply is a single
                // MA_cons_stringResult value.
                resultNode = (SoapObject) envelope.bodyIn;
            } catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                String returnValue = "Details not submitted, due to some error.";
                // Only the exact text "0" counts as success and any other value shows the error
                // text. A null resultNode skips straight to the catch, so no alert appears.
                if (resultNode.getProperty("MA_cons_stringResult").toString().equals("0")) {
                    returnValue = "Details submitted successfully";
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(gang_mgmt.this);
                alertDialog.setMessage(returnValue);
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener () {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        clearForm();
                        resultNode = null;
                        gangList.setAdapter(null);
                        progressDialog = new ProgressDialog(gang_mgmt.this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        new GangListLoader().execute();
                    }
                });

                alertDialog.create().show();
            } catch (Exception exception) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Repeats GangListLoader's select request, then copies the one row matching both the office
     * code and selectedMobileNo into the form and switches it to update mode.
     */
    public final class GangDetailLoader extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {
            String URL = getString(R.string.wsdl_url_Prakash);
            String namespace = getString(R.string.namespace_Prakash);
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + "MA_cons_datatable";
            String METHOD_NAME = "MA_cons_datatable";
            SoapObject request = new SoapObject(namespace, METHOD_NAME);

            SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            StringBuilder pipeDelimitedData = new StringBuilder("MA_Prakash_NonRAPDRP_Select_Gang|");
            pipeDelimitedData.append(spdclParts.get(1) + "|");
            pipeDelimitedData.append(getString(R.string.seckey_ma) + "|");
            RequestUtil.dateSuffix(formatter, now, pipeDelimitedData);
            pipeDelimitedData = new StringBuilder(RequestUtil.endWithUser(sessionPrefs, pipeDelimitedData));

            String encryptedData = "";
            try {
                String ENCR_DECR_KEY = getString(R.string.encr_decr_android);
                byte[] plainBytes = pipeDelimitedData.toString().getBytes("UTF-8");
                // Key and IV are both the first 16 bytes of the shared key string
                byte[] keyBytes = new byte[16];
                byte[] mainKeyBytes = ENCR_DECR_KEY.getBytes("UTF-8");
                System.arraycopy(mainKeyBytes, 0, keyBytes, 0, Math.min(mainKeyBytes.length, 16));
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyBytes);
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
                byte[] encrypted = cipher.doFinal(plainBytes);
                encryptedData = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {}

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedData);

            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE httpTransport = new HttpTransportSE(URL);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                SoapObject outputResponse = (SoapObject) envelope.bodyIn;
                SoapObject xmlResponse = (SoapObject) outputResponse.getProperty(0);
                SoapObject result = (SoapObject) xmlResponse.getProperty(1);
                resultNode = (SoapObject) result.getProperty("DocumentElement");
            } catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public final void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                gangItems = new ScheduledTask[resultNode.getPropertyCount()];

                for(int i = 0; i < resultNode.getPropertyCount(); i++) {
                    Object property = resultNode.getProperty(i);
                    if(property instanceof SoapObject) {
                        SoapObject gang = (SoapObject) property;
                        String officeCode = gang.getProperty("CC_CODE").toString();
                        // If several rows match, each one overwrites the form in turn and the last
                        // one wins.
                        if(officeCode.equals(spdclParts.get(1)) && gang.getProperty("MOB_NO").toString().equals(selectedMobileNo)) {
                            gangName.setText(gang.getProperty("GANG_NAME").toString());
                            mobileNo.setText(gang.getProperty("MOB_NO").toString());
                            // Only the exact text "Deptt." selects index 0 and any other type
                            // selects index 1, so this relies on the department spinner's item
                            // order.
                            if(gang.getProperty("GANG_TYP").toString().equals("Deptt."))
                                deptTypeSpinner.setSelection(0);
                            else
                                deptTypeSpinner.setSelection(1);
                            // In update mode only the closure choice and password stay editable.
                            gangName.setEnabled(false);
                            mobileNo.setEnabled(false);
                            deptTypeSpinner.setEnabled(false);
                            addButton.setText("Update");
                            deleteButton.setVisibility(View.VISIBLE);
                            actionType = "UPDT";
                            // Checking Yes fires the group listener, which empties the password
                            // and shows its row. That is why the password is written after
                            // setChecked.
                            if(gang.getProperty("COMP_CLOSURE_FLG").toString().equals("true")) {
                                compClosureYes.setChecked(true);
                                password.setText(gang.getProperty("GANG_MGMT_PASSWORD").toString());
                            } else {
                                compClosureNo.setChecked(true);
                                password.setText("");
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                progressDialog.dismiss();
                // On any failure the form falls back to the No closure choice.
                compClosureNo.setChecked(true);
            }

            // The list is reloaded after the form is filled, and that loader replaces resultNode
            // with a fresh reply.
            resultNode = null;
            gangList.setAdapter(null);
            progressDialog = new ProgressDialog(gang_mgmt.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new GangListLoader().execute();
        }
    }

    /**
     * The form must have exactly 10 digits in the mobile number, at least 2 characters in the gang
     * name, and a checked closure option. Yes also needs a password of 6 or more characters, so a
     * 9-digit number or a 5-character password shows a toast and sends nothing.
     */
    public void addgang(View view) {
        if(mobileNo.getText().toString().length() == 10 && TextUtils.isDigitsOnly(mobileNo.getText()) && gangName.getText().toString().length() > 1 &&
                (compClosureYes.isChecked() || compClosureNo.isChecked())) {
            if(compClosureYes.isChecked()) {
                if (password.getText().toString().length() > 5) {
                    resultNode = null;
                    progressDialog = new ProgressDialog(gang_mgmt.this);
                    progressDialog.setMessage("Please wait...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    new GangSubmitTask().execute();
                } else {
                    Toast.makeText(gang_mgmt.this, "Please enter valid password.", Toast.LENGTH_SHORT).show();
                }
            } else {
                resultNode = null;
                progressDialog = new ProgressDialog(gang_mgmt.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new GangSubmitTask().execute();
            }
        } else {
            Toast.makeText(gang_mgmt.this, "Please enter valid data.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This checks the mobile number and name the same way as adding but ignores the closure
     * choice. actionType becomes DEL before the submit, and the later clearForm resets it to
     * INSERT.
     */
    public void delete_gang(View view) {
        if(mobileNo.getText().toString().length() == 10 && TextUtils.isDigitsOnly(mobileNo.getText()) && gangName.getText().toString().length() > 1 ) {
            actionType = "DEL";
            resultNode = null;
            progressDialog = new ProgressDialog(gang_mgmt.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new GangSubmitTask().execute();
        } else {
            Toast.makeText(gang_mgmt.this, "Please enter valid data.", Toast.LENGTH_SHORT).show();
        }
    }

    public void reset_gang(View view) {
        clearForm();
    }

    /**
     * Returns the form to insert mode. Checking No fires the group listener, which also hides the
     * password row and empties the field.
     */
    public final void clearForm() {
        gangName.setText("");
        mobileNo.setText("");
        password.setText("");
        compClosureYes.setChecked(false);
        compClosureNo.setChecked(true);
        deptTypeSpinner.setSelection(0);
        passwordLayout.setVisibility(View.GONE);
        gangName.setEnabled(true);
        mobileNo.setEnabled(true);
        deptTypeSpinner.setEnabled(true);
        addButton.setText("Add Gang");
        deleteButton.setVisibility(View.GONE);
        actionType = "INSERT";
    }
}
