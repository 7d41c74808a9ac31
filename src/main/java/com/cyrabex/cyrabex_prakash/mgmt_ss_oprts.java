/*
 * Lets a signed-in user manage operator records for substations within a zone, each tied to a
 * mobile number and a password. On start it fetches the user's active zone codes, which fill the
 * zone spinner; substation and operator lists are fetched per zone, and operators are added from
 * the form or deleted by tapping a list item. Every request is a pipe-delimited command string,
 * AES-encrypted, Base64-encoded and sent as the "cons_string" parameter of a SOAP call on a
 * background AsyncTask. The tasks share the single response field and the progressDialog field,
 * and all later requests need a zone to be selected first.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;
import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import util.RequestUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Screen activity. Its inner tasks write the shared response field in doInBackground and read it
 * back in onPostExecute, so only one request should run at a time.
 */
public class mgmt_ss_oprts extends AppCompatActivity {
    public EditText venNameField, compNameField, mobNoField, passwordField;
    public RecyclerView oprtsRecyclerView;
    public Spinner zoneSpinner, ssSpinner;
    public ProgressDialog progressDialog;
    /**
     * Holds the last parsed SOAP reply of whichever task ran last; left null when a call fails,
     * which makes the next onPostExecute throw into its catch block.
     */
    public SoapObject response;
    public SessionPrefs session;
    /**
     * Rows behind the operator list; starts empty and is replaced whole by each LoadOperatorsTask
     * result.
     */
    public ScheduledTask[] oprtItems=new ScheduledTask[0];
    public GangAdapter oprtsAdapter;
    /**
     * Set when an operator row is tapped and read by DeleteOprtTask when it builds its command
     * string.
     */
    public String selectedOprtId;

    /**
     * Substation names and codes are parallel lists with matching indices. Index 0 holds the
     * "--Select--" / "0" placeholder, so a spinner position maps straight to both lists.
     */
    public ArrayList ssNames =new ArrayList();
    public ArrayList ssCodes =new ArrayList();

    /**
     * Builds the views, sends a user with no stored username back to home, and otherwise starts
     * the zone-code load behind a blocking progress dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_mgmt_ss_oprts);

        zoneSpinner =findViewById(R.id.spdczonelist) ;
        ssSpinner =findViewById(R.id.spsslist) ;

        oprtsRecyclerView = findViewById(R.id.recyclerViewssoprtrs);
        oprtsRecyclerView.setHasFixedSize(true);
        oprtsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        venNameField=findViewById(R.id.etssvenname);
        compNameField=findViewById(R.id.etsscompname);
        mobNoField=findViewById(R.id.etmobno);
        passwordField=findViewById(R.id.etpassword);

        // Themed inflater for dialogs; not used further on this screen
        android.content.Context loginDialogTheme = new AlertDialog.Builder(this).getContext();
        final ContextThemeWrapper switchManageThemeWrapper = new ContextThemeWrapper(this, loginDialogTheme.getTheme());
        final LayoutInflater switchManageLayoutInflater = (LayoutInflater) switchManageThemeWrapper.getSystemService(ContextThemeWrapper.LAYOUT_INFLATER_SERVICE);

        session = new SessionPrefs(this);
        // An empty username means no session. The method returns at once so no request is built
        // from empty session data.
        if (session.getUsername().equals("")) {
            Intent go_to=new Intent(mgmt_ss_oprts.this,home.class);
            go_to.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(go_to);
            finish();
            return;
        }

        // Cleared so a failed zone-code call leaves null behind, which onPostExecute turns into
        // finishing the screen.
        response = null;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Not cancelable, so the user cannot interact until the task's onPostExecute dismisses the
        // dialog.
        progressDialog.setCancelable(false);
        new LoadCcCodesTask().execute();

        // Zone changes go to MgmtSsOprtsSpinnerListener. The later tasks read the selected zone
        // entry, so zones must be loaded before any of them runs.
        zoneSpinner.setOnItemSelectedListener(new MgmtSsOprtsSpinnerListener(this));


    }

    /**
     * Back button handler: closes only this screen.
     */
    public void  clk_back(View v) {
        finish();
      }
    /**
     * Home button handler. CLEAR_TOP brings back an existing home instance and removes the
     * activities above it.
     */
    public void  clk_home(View view) {
        Intent go_to=new Intent(mgmt_ss_oprts.this,home.class);
        go_to.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(go_to);
    }


    /**
     * Resets the add-operator form after a successful insert or delete. Position 0 is the
     * substation placeholder, which addssoprtrs rejects.
     */
    public void clearForm(){

        ssSpinner.setSelection(0);
        venNameField.setText("");
        compNameField.setText("");
        mobNoField.setText("");
        passwordField.setText("");


    }

    /**
     * Fetches the zone codes the user may manage and loads them into the zone spinner. If none are
     * active, or the call fails, the screen closes.
     */
    public final class LoadCcCodesTask extends AsyncTask {

        @Override
        public Object doInBackground(Object... arg0) {
            SoapObject request;
            SoapSerializationEnvelope envelope;
            SimpleDateFormat dFormat = null;
            Date d = null;

            String URL =getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_datatable";
            // The SOAP action is the namespace with the method name appended, the same pattern
            // every task here uses.
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            request = new SoapObject(NAMESPACE, METHOD_NAME);

            dFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            d = new Date();

            // Command string: the command name, session fields from RequestUtil.appendSession, the
            // secret key resource, a timestamp suffix, and finally the user from
            // RequestUtil.endWithUser.
            StringBuilder consBuilder = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(session, consBuilder, "|");
            consBuilder.append(getString(R.string.seckey));
            consBuilder.append("|");
            RequestUtil.dateSuffix(dFormat, d, consBuilder);
            String consStr = RequestUtil.endWithUser(session, consBuilder);
            try{

                String secretKeyString = getString(R.string.encr_decr_android);

                byte[] clear = consStr.getBytes("UTF-8");


                // The key is the first 16 UTF-8 bytes of the resource string, so AES-128 is used.
                // A 10-byte string leaves the last 6 bytes zero, and a 20-byte string is cut to
                // 16.
                byte[] keyValue = new byte[16];
                byte[] keybytes = secretKeyString.getBytes("UTF-8");
                System.arraycopy(keybytes, 0, keyValue, 0, Math.min(keybytes.length, keyValue.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
                // The same 16 bytes serve as both AES key and CBC IV, so identical plaintexts
                // always encrypt to identical output.
                IvParameterSpec iv = new IvParameterSpec(keyValue);
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);

                byte[] encrypted = cipher.doFinal(clear);

                // Base64.DEFAULT wraps output lines with newlines. The receiving side must accept
                // that form.
                consStr = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                // Any encryption failure still sends the request, but with an empty cons_string.
                consStr = "";
            }

            // Standard ksoap2 setup for a .NET service: dotNet changes how parameters are
            // namespaced, and bodyOut carries the request object.
            envelope = RequestUtil.buildEnvelope(request, "cons_string", consStr);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);

                // The reply is unwrapped by position: the first property of the body, then its
                // second property, and finally the named "DocumentElement" table whose children
                // are the rows.
                SoapObject responseBody = (SoapObject) envelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                response = (SoapObject) resultData.getProperty("DocumentElement");

            } catch (Exception ex) {
                // Network or cast failures are only logged here; onPostExecute handles the null
                // response.
                ex.printStackTrace();

            }

            return null;
        }
        /**
         * Joins the CC_CODE of each row whose loginStatus is "True" into one pipe-separated
         * string, then splits it back into the spinner's items.
         */
        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                String ccCodes="";

                for (int i = 0; i <  response.getPropertyCount(); i++) {
                    Object property = response.getProperty(i);
                    if (property instanceof SoapObject)
                    {
                        SoapObject row = (SoapObject) property;

                        if (row.getProperty("loginStatus").toString().equals("True")) {

                            // A separator goes after every code except the one at the last index.
                            // Rows A(True), B(True), C(False) give "A|B|", and split drops the
                            // trailing empty entry, leaving [A, B].
                            if (i==(response.getPropertyCount()-1)) {
                                ccCodes +=    row.getProperty("CC_CODE").toString();

                            } else {
                                ccCodes += row.getProperty("CC_CODE").toString()+"|";

                            }
                        }
                    }
                }
                // Zero active codes means the user has nothing to manage here, so the user is sent
                // home and this screen closes.
                if (ccCodes.length() > 0) {
                    List<String> items = Arrays.asList(ccCodes.split("\\|"));
                    ArrayAdapter<String> zoneAdapter = new ArrayAdapter<String>(mgmt_ss_oprts.this, android.R.layout.simple_spinner_item, items);

                    zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(zoneAdapter);


                } else {
                    Intent setIntent = new Intent(mgmt_ss_oprts.this, home.class);
                    startActivity(setIntent);
                    finish();
                }

            } catch (Exception ex) {  progressDialog.dismiss();
                // A null response or a missing loginStatus/CC_CODE property lands here and closes
                // the screen without a message.
                finish();
            }
        }}

    /**
     * Handler for the add button. It runs the insert only when a real substation is chosen, the
     * password and company name are non-empty, and the mobile number is exactly 10 characters. The
     * single & operators evaluate every check, but the result is the same as with &&.
     */
    public void addssoprtrs(View view) {
        if(ssSpinner.getSelectedItemPosition() > 0 & passwordField.getText().length() >0 & compNameField.getText().length() > 0 & mobNoField.getText().length()==10) {
            response = null;
            progressDialog = new ProgressDialog(mgmt_ss_oprts.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new InsertOprtTask().execute();
        } else {
            Toast.makeText(mgmt_ss_oprts.this, "Please enter valid details.", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Clears the list and reloads the operators for the selected zone. It runs after substations
     * load and after every successful insert or delete.
     */
    public void refreshList(){
        oprtsRecyclerView.setAdapter(null);
        progressDialog = new ProgressDialog(mgmt_ss_oprts.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        new LoadOperatorsTask().execute();
    }
    /**
     * Fetches the substations of the selected zone into ssNames/ssCodes, fills the substation
     * spinner, then triggers the operator reload.
     */
    public final class LoadSubstationsTask extends AsyncTask {

        @Override
        public Object doInBackground(Object... arg0) {
            SoapObject request;
            SoapSerializationEnvelope envelope;
            SimpleDateFormat dFormat = null;
            Date d = null;

            String URL     =   getString(R.string.wsdl_url_SY);

            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_dataset";
            String SOAP_ACTION = getString(R.string.namespace_SY)+ METHOD_NAME;
            request = new SoapObject(NAMESPACE, METHOD_NAME);

            // The selected zone entry is split on '~', and element 1 is the value every zone-based
            // request sends. An entry without a '~' throws IndexOutOfBoundsException on get(1).
            List<String> zoneParts = RequestUtil.split(zoneSpinner, "\\~");

            dFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            d = new Date();
            StringBuilder consBuilder = new StringBuilder("ZBAPI_SUBSTATION_LIST|");
            consBuilder.append(zoneParts.get(1));
            consBuilder.append("|");
            consBuilder.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(consBuilder, "|", dFormat, d);
            // The zone value appears twice: after the command name and again after the timestamp
            // that appendTimestamp adds with a '|' separator.
            String consStr = consBuilder.append(zoneParts.get(1)).toString();

            try{

                String secretKeyString = getString(R.string.encr_decr_android);

                byte[] clear = consStr.getBytes("UTF-8");


                byte[] keyValue = new byte[16];
                byte[] keybytes = secretKeyString.getBytes("UTF-8");
                System.arraycopy(keybytes, 0, keyValue, 0, Math.min(keybytes.length, keyValue.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyValue);
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);

                byte[] encrypted = cipher.doFinal(clear);

                consStr = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                consStr = "";
            }

            envelope = RequestUtil.buildEnvelope(request, "cons_string", consStr);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);

                SoapObject responseBody = (SoapObject) envelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                // This method returns a dataset, so the rows sit under "NewDataSet" rather than
                // "DocumentElement".
                response = (SoapObject) resultData.getProperty("NewDataSet");
            } catch (Exception ex) {
                ex.printStackTrace();

            }

            return null;
        }


        @Override
        public void onPostExecute(Object result) {

            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // Both lists are cleared before the placeholder is re-added, so a zone change
                // never keeps substations from the previous zone.
                ssNames.clear();
                ssCodes.clear();

                ssNames.add("--Select--");
                ssCodes.add("0");
                // The loop bound is getPropertyCount() - 1, so the final property of NewDataSet is
                // never read.
                for (int i = 0; i < response.getPropertyCount() - 1; i++) {
                    Object property = response.getProperty(i);
                    if (property instanceof SoapObject)
                    {
                        SoapObject row = (SoapObject) property;

                       // ksoap2 renders an empty element as "anyType{}", and this strips it so
                       // empty names and codes become empty strings.
                       ssNames.add(row.getProperty("SUBSTATION_NAME").toString().trim().replace("anyType{}", ""));
                        ssCodes.add(row.getProperty("SUBSTATION_BP").toString().trim().replace("anyType{}", ""));
                    }
                }
                ArrayAdapter<String> ssAdapter = new ArrayAdapter<String>(mgmt_ss_oprts.this, android.R.layout.simple_spinner_dropdown_item, ssNames);

                ssSpinner.setAdapter(ssAdapter);
                // The operator list loads only after substations have loaded successfully. If this
                // parse fails, refreshList is not reached.
                refreshList();

            } catch (Exception ex) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Loads the operators of the selected zone into the RecyclerView and wires tapping a row to
     * delete that operator.
     */
    public final class LoadOperatorsTask extends AsyncTask {
        @Override
        public Object doInBackground(Object... arg0) {
            SoapObject request;
            SoapSerializationEnvelope envelope;
            SimpleDateFormat dFormat = null;
            Date d = null;

            // Operator requests go to a different endpoint and namespace from the zone and
            // substation requests.
            String URL     =   getString(R.string.wsdl_url_Prakash);

            String NAMESPACE = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_Prakash)+ METHOD_NAME;
            request = new SoapObject(NAMESPACE, METHOD_NAME);

            dFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            d = new Date();

            List<String> zoneParts = RequestUtil.split(zoneSpinner, "\\~");

            StringBuilder consBuilder = new StringBuilder("Select_SS_OPTRS|");
            consBuilder.append(zoneParts.get(1));
            consBuilder.append("|");
            consBuilder.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(consBuilder, "|", dFormat, d);
            // Same layout as the substation request: command, zone, key, timestamp, zone again.
            String  consStr = consBuilder.append(zoneParts.get(1)).toString();

            try{

                String secretKeyString = getString(R.string.encr_decr_android);

                byte[] clear = consStr.getBytes("UTF-8");


                byte[] keyValue = new byte[16];
                byte[] keybytes = secretKeyString.getBytes("UTF-8");
                System.arraycopy(keybytes, 0, keyValue, 0, Math.min(keybytes.length, keyValue.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyValue);
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);

                byte[] encrypted = cipher.doFinal(clear);

                consStr = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                consStr = "";
            }

            envelope = RequestUtil.buildEnvelope(request, "cons_string", consStr);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);
                SoapObject responseBody = (SoapObject) envelope.bodyIn;
                SoapObject resultWrapper = (SoapObject) responseBody.getProperty(0);
                SoapObject resultData = (SoapObject) resultWrapper.getProperty(1);
                response = (SoapObject) resultData.getProperty("DocumentElement");

            } catch (Exception ex) {
                ex.printStackTrace();

            }

            return null;
        }


        @Override
        public void onPostExecute(Object result) {

            super.onPostExecute(result);
            try {
                progressDialog.dismiss();
                // The array is sized to every property, but only SoapObject entries are filled, so
                // non-row properties leave null slots at their index.
                oprtItems=new ScheduledTask[response.getPropertyCount()];
                int active_count = 0;

                for (int i = 0; i < response.getPropertyCount(); i++) {
                    Object property = response.getProperty(i);
                    if (property instanceof SoapObject)
                    {
                        // Counts real rows, so a reply with no rows shows the "No details
                        // available" message instead of an empty list.
                        active_count++;
                        SoapObject row = (SoapObject) property;
                       // The third argument is the 1-based serial shown for the row. The row at
                       // index 0 gets "1".
                       oprtItems[i]=new ScheduledTask(row.getProperty("SS_NAME").toString(),row.getProperty("MOB_NO").toString(),Integer.toString(i+1));
                    }
                }
                if(active_count > 0) {
                    oprtsAdapter = new GangAdapter(oprtItems);
                    oprtsRecyclerView.setAdapter(oprtsAdapter);
                        // A tap starts deletion straight away. The tapped row's second field
                        // becomes selectedOprtId, which DeleteOprtTask sends as the record to
                        // remove.
                        oprtsAdapter.clickListener = new GangAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                selectedOprtId = (String) oprtItems[position].second;

                                progressDialog = new ProgressDialog(mgmt_ss_oprts.this);
                                progressDialog.setMessage("Please wait...");
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                progressDialog.show();
                                progressDialog.setCancelable(false);
                                new DeleteOprtTask().execute();
                            }
                        };
                } else {
                    Toast.makeText(mgmt_ss_oprts.this, "No details available ", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                // Covers a null response or missing SS_NAME/MOB_NO properties with the same
                // message as an empty result.
                progressDialog.dismiss(); Toast.makeText(mgmt_ss_oprts.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes the operator in selectedOprtId for the selected zone. On success it clears the form
     * and reloads the list.
     */
    public final class DeleteOprtTask extends AsyncTask {

        @Override
        public Object doInBackground(Object... arg0) {
            try {
                // The ParseException is only declared by deleteOprt, and any failure is only
                // logged. The result check happens in onPostExecute.
                deleteOprt();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void deleteOprt() throws ParseException {
            SoapObject request;
            SoapSerializationEnvelope envelope;
            SimpleDateFormat dFormat = null;
            Date d = null;

            String URL     =   getString(R.string.wsdl_url_Prakash);

            String NAMESPACE = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_string";
            String SOAP_ACTION = getString(R.string.namespace_Prakash)+ METHOD_NAME;
            request = new SoapObject(NAMESPACE, METHOD_NAME);

            dFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            d = new Date();
            List<String> zoneParts = RequestUtil.split(zoneSpinner, "\\~");

            // Command string: command name, zone, selected operator id, the secret key resource, a
            // timestamp suffix, then the user appended by RequestUtil.endWithUser.
            StringBuilder consBuilder = new StringBuilder("Delete_SS_OPTRS|");
            consBuilder.append(zoneParts.get(1));
            consBuilder.append("|");
            consBuilder.append(selectedOprtId);
            consBuilder.append("|");
            consBuilder.append(getString(R.string.seckey_ma));
            consBuilder.append("|");
            RequestUtil.dateSuffix(dFormat, d, consBuilder);
            String consStr = RequestUtil.endWithUser(session, consBuilder);

            try{

                String secretKeyString = getString(R.string.encr_decr_android);

                byte[] clear = consStr.getBytes("UTF-8");


                byte[] keyValue = new byte[16];
                byte[] keybytes = secretKeyString.getBytes("UTF-8");
                System.arraycopy(keybytes, 0, keyValue, 0, Math.min(keybytes.length, keyValue.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
                IvParameterSpec iv = new IvParameterSpec(keyValue);
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);

                byte[] encrypted = cipher.doFinal(clear);

                consStr = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception e) {
                consStr = "";
            }

            envelope = RequestUtil.buildEnvelope(request, "cons_string", consStr);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(URL);

            try {
                transport.call(SOAP_ACTION, envelope);
                // This method returns a scalar, so the whole body is kept and onPostExecute reads
                // the named result property from it.
                response = (SoapObject) envelope.bodyIn;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                // The result is a string code. "0" is treated as success, and any other value, or
                // a missing property, shows the generic failure toast.
                String responseOutput = response.getProperty("MA_cons_stringResult").toString();

                if (responseOutput.equals("0")) {
                    final AlertDialog.Builder  alertBuilder = new AlertDialog.Builder(mgmt_ss_oprts.this);
                    alertBuilder.setMessage("Detail deleted successfully.");
                    alertBuilder.setCancelable(false);
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The list is refreshed only after the user acknowledges the
                            // non-cancelable dialog.
                            clearForm();
                            refreshList();

                        }
                    });
                    alertBuilder.create().show();
                } else {
                    Toast.makeText(mgmt_ss_oprts.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(mgmt_ss_oprts.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();

            }
        }
    }
    /**
     * Submits the form as a new operator for the chosen zone and substation. On success the form
     * is cleared and the list reloaded.
     */
    public final class InsertOprtTask extends AsyncTask {

        @Override
        public Object doInBackground(Object... arg0) {
            try {
                insertOprt();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reads the spinner and text fields directly, so the values sent are whatever the form
         * holds when the background task runs.
         */
        public void insertOprt() throws ParseException {
        SoapObject request;
        SoapSerializationEnvelope envelope;
        SimpleDateFormat dFormat = null;
        Date d = null;

        String URL     =   getString(R.string.wsdl_url_Prakash);

        String NAMESPACE = getString(R.string.namespace_Prakash);
        String METHOD_NAME = "MA_cons_string";
        String SOAP_ACTION = getString(R.string.namespace_Prakash)+ METHOD_NAME;
        request = new SoapObject(NAMESPACE, METHOD_NAME);

        dFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
        d = new Date();
        List<String> zoneParts = RequestUtil.split(zoneSpinner, "\\~");

        // Field order is: zone, substation code, substation name, NA, company name, mobile,
        // password, NA, key, timestamp, user. A password containing '|' would shift the fields
        // after it.
        StringBuilder consBuilder = new StringBuilder("Insert_SS_OPTRS|");
        consBuilder.append(zoneParts.get(1));
        consBuilder.append("|");
        // The same spinner position indexes both parallel lists. addssoprtrs has already ruled out
        // position 0, the placeholder.
        consBuilder.append((String) ssCodes.get(ssSpinner.getSelectedItemPosition()));
        consBuilder.append("|");
        consBuilder.append((String) ssNames.get(ssSpinner.getSelectedItemPosition()));
        consBuilder.append("|NA|");
        consBuilder.append(compNameField.getText().toString());
        consBuilder.append("|");
        consBuilder.append(mobNoField.getText().toString());
        consBuilder.append("|");
        consBuilder.append(passwordField.getText().toString());
        consBuilder.append("|NA|");
        consBuilder.append(getString(R.string.seckey_ma));
        consBuilder.append("|");
        RequestUtil.dateSuffix(dFormat, d, consBuilder);
        String consStr = RequestUtil.endWithUser(session, consBuilder);

        try{

            String secretKeyString = getString(R.string.encr_decr_android);

            byte[] clear = consStr.getBytes("UTF-8");


            byte[] keyValue = new byte[16];
            byte[] keybytes = secretKeyString.getBytes("UTF-8");
            System.arraycopy(keybytes, 0, keyValue, 0, Math.min(keybytes.length, keyValue.length));

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(keyValue, "AES");
            IvParameterSpec iv = new IvParameterSpec(keyValue);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            byte[] encrypted = cipher.doFinal(clear);

            consStr = Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            consStr = "";
        }

        envelope = RequestUtil.buildEnvelope(request, "cons_string", consStr);
        envelope.dotNet = true;
        envelope.bodyOut = request;

        HttpTransportSE transport = new HttpTransportSE(URL);

        try {
            transport.call(SOAP_ACTION, envelope);
            // As in the delete task, the whole body is kept so onPostExecute can read
            // MA_cons_stringResult.
            response = (SoapObject) envelope.bodyIn;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            progressDialog.dismiss();

// "0" means the insert succeeded. Any other code, or a null response from a failed call, ends in
// the same failure toast.
String responseOutput = response.getProperty("MA_cons_stringResult").toString();
            if (responseOutput.equals("0")) {
                final AlertDialog.Builder  alertBuilder = new AlertDialog.Builder(mgmt_ss_oprts.this);
                alertBuilder.setMessage("Detail submitted Successfully.");
                alertBuilder.setCancelable(false);
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // The form is cleared first, so the refreshed list is shown next to an
                        // empty form ready for the next entry.
                        clearForm();
                        refreshList();

                    }
                });
                alertBuilder.create().show();
            } else {
                Toast.makeText(mgmt_ss_oprts.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            progressDialog.dismiss();
            Toast.makeText(mgmt_ss_oprts.this, "Due to some technical reasons, the information is not available, please try again after some time.", Toast.LENGTH_SHORT).show();

        }
    }
}

}
