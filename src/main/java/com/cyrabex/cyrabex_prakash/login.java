/*
 * Signs a user in through one of three SOAP lookups chosen by a radio group: domain, SS or line
 * staff. A click shows a blocking dialog and starts the matching AsyncTask. Its doInBackground
 * builds a command string joined with '|', AES-encrypts and Base64-encodes it, and calls
 * MA_cons_datatable with it as cons_string, storing the DocumentElement node in the shared
 * resultNode field. onPostExecute then reads resultNode on the UI thread. On success it records
 * the login time and a role through SessionPrefs, clears the fields, opens home and finishes this
 * activity.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;


import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class login extends AppCompatActivity {

    /**
     * inputId is both a request field and, trimmed, the user id saved in the session; both fields
     * are cleared only after a successful login.
     */
    public EditText inputId, inputPassword;

    /**
     * Which of these is checked decides the id hint and, at click time, which login task runs.
     */
    public RadioButton rdCspcEmpLogin,rdSSLogin,rdLineStaffLogin;

    /**
     * Written by a task's doInBackground and read by its onPostExecute; a failed call leaves the
     * previous value in place, which is null before any success.
     */
    public SoapObject resultNode;

    /**
     * Replaced on every login attempt and dismissed at the start of each onPostExecute, on both
     * the success and the exception path.
     */
    public ProgressDialog progressDialog;

    public Intent goHome;

    public SessionPrefs session;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Kept so the tasks can call saveLoginDate and saveLogin on it after a match.
        session = new SessionPrefs(this);

        Button loginButton = findViewById(R.id.btn1);

        inputId = findViewById(R.id.editText);
        inputPassword = findViewById(R.id.editText2);

        rdCspcEmpLogin=findViewById(R.id.rdocspcemplogin);
        rdSSLogin=findViewById(R.id.rdosslogin);
        rdLineStaffLogin=findViewById(R.id.rdolinestafflogin);
        // This will get the radiogroup
        RadioGroup loginTypeGroup = findViewById(R.id.rdogrplogin);
        // The listener only updates the hint; login_Prakash reads the radio buttons again rather
        // than relying on this callback.
        loginTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Match the id field's hint to the chosen login type
                if(rdCspcEmpLogin.isChecked()){
                    inputId.setHint("Domain Id");
                }
                else if (rdSSLogin.isChecked()||rdLineStaffLogin.isChecked()){
                    inputId.setHint("Mobile No.");
                }
            }
        });

    }

    /**
     * The dialog is shown and made non-cancelable before any task starts, so the back key cannot
     * remove it while the request runs. The radios are tested in the order domain, SS, line staff,
     * and only the first checked one runs; if none is checked, no task starts here.
     */
    public void login_Prakash(View view) {

        progressDialog = new ProgressDialog(login.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);

        if (rdCspcEmpLogin.isChecked()){
            new DomainLoginTask().execute();
        }else if (rdSSLogin.isChecked()){
            new PrakashLoginTask().execute();
        }else if (rdLineStaffLogin.isChecked()){
            new GangLoginTask().execute();
        }

    }



    /**
     * Domain login sends the password inside the encrypted request. Success depends only on the
     * response having a first child whose USER_ROLE_ID parses, or a first child that is not a
     * SoapObject; no field is compared with the input.
     */
    public final class DomainLoginTask extends AsyncTask<Void, Void, Void> {

        @Override
        public final Void doInBackground(Void[] args) {


            String wsdlUrl = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY) +"MA_cons_datatable";

            SoapObject request = new SoapObject(namespace,"MA_cons_datatable");

            // The pattern yields day, month, four-digit year, then 24-hour hours, minutes and
            // seconds with no separators, 14 digits in all; one Date serves the whole request.
            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // The string begins with the operation name and '|'. RequestUtil is then handed the id
            // and password fields; seckey, '|' and the timestamp follow, and the trimmed id is
            // appended last before encryption.
            StringBuilder sb = new StringBuilder("Prakash_login|");
            RequestUtil.appendText(inputId, sb, "|");
            RequestUtil.appendText(inputPassword, sb, "|");
            sb.append(getString(R.string.seckey));
            sb.append("|");
            RequestUtil.dateSuffix(format, date, sb);
            String prefixedData=sb.append(inputId.getText().toString().trim()).toString();

            String encryptedData = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] src=prefixedData.getBytes("UTF-8");
                int vectorSize = 16;
                // The array is always 16 bytes, so this is AES-128. A 10-byte key fills bytes 0–9
                // and leaves 10–15 as 0, while bytes past the 16th are ignored.
                byte[] initVectorBytes = new byte[vectorSize];
                byte[] keyBytes = key.getBytes("UTF-8");
                // the first 16 key bytes serve as both AES key and IV
                System.arraycopy(keyBytes, 0, initVectorBytes, 0, Math.min(keyBytes.length, vectorSize));

                // PKCS5 padding rounds the output up to the next multiple of 16 and always adds at
                // least one byte: a 40-byte string gives 48 bytes, and a 48-byte string gives 64.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(initVectorBytes, "AES"),
                        new IvParameterSpec(initVectorBytes));

                byte[] encrypted = cipher.doFinal(src);
                // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, so 48
                // cipher bytes become 64 characters plus a line break.
                encryptedData = Base64.encodeToString(encrypted,Base64.DEFAULT);

            } catch (Exception ex) {

            }

            // dotNet makes ksoap2 encode the envelope in the form .NET services expect; bodyOut is
            // set to the same request that was passed to buildEnvelope.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request,"cons_string",encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(wsdlUrl);
            try
            {
                // The response is walked through bodyIn, its first property, that property's
                // second child and then the DocumentElement child. Any missing level or wrong type
                // throws, is printed, and leaves resultNode untouched.
                androidHttpTransport.call(soapAction, envelope);
                SoapObject response = (SoapObject)envelope.bodyIn;
                SoapObject response1 = (SoapObject) response.getProperty(0);

                SoapObject response1a = (SoapObject)response1.getProperty(1);
                resultNode = (SoapObject)response1a.getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        /**
         * Runs on the UI thread after doInBackground; a null resultNode from a failed call throws
         * at getProperty and falls into the catch.
         */
        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                // Stays 0 when the first child is not a SoapObject, and that 0 is still saved as
                // the role.
                int userRoleId = 0;

                Object childProp = resultNode.getProperty(0);
                if (childProp instanceof SoapObject) {
                    SoapObject response = (SoapObject) childProp;
                    // A non-numeric USER_ROLE_ID throws NumberFormatException, which also ends in
                    // the invalid-credentials toast.
                    userRoleId=Integer.parseInt(response.getProperty("USER_ROLE_ID").toString());
                }

                // The login time is stored as dd/MM/yyyy HH:mm:ss, a different pattern from the
                // request timestamp.
                SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date now = new Date();
                session.saveLoginDate(format1.format(now));
                // The first argument is 1 on every path in this class; only here does the role
                // come from the response, while the other tasks pass fixed values.
                session.saveLogin(1,userRoleId,inputId.getText().toString().trim());
                inputId.setText("");
                inputPassword.setText("");
                goHome = new Intent(login.this, home.class);
                startActivity(goHome);
                // finish removes login from the back stack, so Back from home does not return
                // here.
                finish();



            }catch (Exception ex) {
                // Any exception in the block above, including a failed parse or a null result,
                // ends here with one generic message.
                progressDialog.dismiss();
                Toast.makeText(login.this, "Please enter valid Domain Id or Password.", Toast.LENGTH_SHORT).show();
            }
        }


    }



    /**
     * SS login sends only the id in the request; the password is checked afterwards against the
     * PASSWORD field of each returned row.
     */
    public final class PrakashLoginTask extends AsyncTask<Void, Void, Void> {

        @Override
        public final Void doInBackground(Void[] args) {


            String wsdlUrl = getString(R.string.wsdl_url_Prakash);
            String namespace = getString(R.string.namespace_Prakash);
            String soapAction = getString(R.string.namespace_Prakash) +"MA_cons_datatable";

            SoapObject request = new SoapObject(namespace,"MA_cons_datatable");

            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Unlike the other two tasks, the id is appended untrimmed, both after the operation
            // name and at the end. '|' and the timestamp format are handed to
            // RequestUtil.appendTimestamp instead of the separator being written here.
            StringBuilder sb = new StringBuilder("Select_SS_OPTRS_USER|");
            sb.append(inputId.getText().toString());
            sb.append("|");
            sb.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(sb, "|", format, date);
            String prefixedData = sb.append(inputId.getText().toString()).toString();

            String encryptedData = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] src=prefixedData.getBytes("UTF-8");
                int vectorSize = 16;
                byte[] initVectorBytes = new byte[vectorSize];
                byte[] keyBytes = key.getBytes("UTF-8");
                // the first 16 key bytes serve as both AES key and IV
                System.arraycopy(keyBytes, 0, initVectorBytes, 0, Math.min(keyBytes.length, vectorSize));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(initVectorBytes, "AES"),
                        new IvParameterSpec(initVectorBytes));

                byte[] encrypted = cipher.doFinal(src);
                encryptedData = Base64.encodeToString(encrypted,Base64.DEFAULT);

            } catch (Exception ex) {

            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request,"cons_string",encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(wsdlUrl);
            try
            {
                androidHttpTransport.call(soapAction, envelope);
                SoapObject response = (SoapObject)envelope.bodyIn;
                SoapObject response1 = (SoapObject) response.getProperty(0);

                SoapObject response1a = (SoapObject)response1.getProperty(1);
                resultNode = (SoapObject)response1a.getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                // Each row is checked in turn. A non-matching row shows its own toast, while a
                // match saves the session and starts home; the loop does not stop after a match.
                // With zero rows nothing is shown or opened.
                for (int i = 0; i < resultNode.getPropertyCount(); i++) {
                    Object childProp = resultNode.getProperty(i);
                    if (childProp instanceof SoapObject) {
                        SoapObject response = (SoapObject) childProp;
                        String loginPass=response.getProperty("PASSWORD").toString();

                        // The comparison is exact and case-sensitive against the untrimmed
                        // password text, so a stray trailing space fails unless the stored value
                        // has one too.
                        if (loginPass.equals(inputPassword.getText().toString())){

                            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            Date now = new Date();
                            session.saveLoginDate(format1.format(now));
                            // The role is the fixed 500 here rather than read from the row.
                            session.saveLogin(1,500,inputId.getText().toString().trim());
                            inputId.setText("");
                            inputPassword.setText("");
                            goHome = new Intent(login.this, home.class);
                            startActivity(goHome);
                            finish();
                        }else
                        {
                            Toast.makeText(login.this, "Please enter valid login details.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(login.this, "Please enter valid login details.", Toast.LENGTH_SHORT).show();
            }
        }


    }



    /**
     * Line-staff login sends only the id in the request; a row matches when both
     * GANG_MGMT_PASSWORD and MOB_NO equal the trimmed inputs.
     */
    public final class GangLoginTask extends AsyncTask<Void, Void, Void> {

        @Override
        public final Void doInBackground(Void[] args) {


            String wsdlUrl = getString(R.string.wsdl_url_Prakash);
            String namespace = getString(R.string.namespace_Prakash);
            String soapAction = getString(R.string.namespace_Prakash) +"MA_cons_datatable";

            SoapObject request = new SoapObject(namespace,"MA_cons_datatable");

            SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Same layout as the domain request minus the password field, with seckey_ma in place
            // of seckey.
            StringBuilder sb = new StringBuilder("MA_Prakash_NonRAPDRP_Select_Gang_USERWISE|");
            RequestUtil.appendText(inputId, sb, "|");
            sb.append(getString(R.string.seckey_ma));
            sb.append("|");
            RequestUtil.dateSuffix(format, date, sb);
            String prefixedData=sb.append(inputId.getText().toString().trim()).toString();

            String encryptedData = "";
            try {
                String key = getString(R.string.encr_decr_android);
                byte[] src=prefixedData.getBytes("UTF-8");
                int vectorSize = 16;
                byte[] initVectorBytes = new byte[vectorSize];
                byte[] keyBytes = key.getBytes("UTF-8");
                // the first 16 key bytes serve as both AES key and IV
                System.arraycopy(keyBytes, 0, initVectorBytes, 0, Math.min(keyBytes.length, vectorSize));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(initVectorBytes, "AES"),
                        new IvParameterSpec(initVectorBytes));

                byte[] encrypted = cipher.doFinal(src);
                encryptedData = Base64.encodeToString(encrypted,Base64.DEFAULT);

            } catch (Exception ex) {

            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request,"cons_string",encryptedData);
            envelope.dotNet = true;
            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(wsdlUrl);
            try
            {
                androidHttpTransport.call(soapAction, envelope);
                SoapObject response = (SoapObject)envelope.bodyIn;
                SoapObject response1 = (SoapObject) response.getProperty(0);

                SoapObject response1a = (SoapObject)response1.getProperty(1);
                resultNode = (SoapObject)response1a.getProperty("DocumentElement");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        public final void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                // Mismatching rows are skipped silently, unlike the SS path, so a wrong password
                // shows no toast; only an exception does.
                for (int i = 0; i < resultNode.getPropertyCount(); i++) {
                    Object childProp = resultNode.getProperty(i);
                    if (childProp instanceof SoapObject) {
                        SoapObject response = (SoapObject) childProp;
                        String loginPass=response.getProperty("GANG_MGMT_PASSWORD").toString();
                        String loginMob=response.getProperty("MOB_NO").toString();

                        if (loginPass.equals(inputPassword.getText().toString().trim()) && loginMob.equals(inputId.getText().toString().trim())){

                            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                            Date now = new Date();
                            session.saveLoginDate(format1.format(now));
                            // The role is fixed at 16 for this path.
                            session.saveLogin(1,16,inputId.getText().toString().trim());
                            inputId.setText("");
                            inputPassword.setText("");
                            goHome = new Intent(login.this, home.class);
                            startActivity(goHome);
                            finish();
                        }
                    }
                }

            }catch (Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(login.this, "Please enter valid login details.", Toast.LENGTH_SHORT).show();
            }
        }


    }



}
