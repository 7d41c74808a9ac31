/*
 * Shows the account profile for a consumer number typed in by a logged-in user, and opens related
 * screens for that number. onCreate checks the session first. For roles other than 15, 17 and 18
 * it then runs DcZoneLoadTask to fill the zone spinner, and bpsearch clears the output views and
 * runs ConsumerDetailTask. Both tasks build a pipe-delimited request, AES-encrypt and
 * Base64-encode it, send it as a SOAP call and store the returned table in the shared dataSet
 * field, which their onPostExecute then reads on the UI thread. The navigation handlers mostly
 * read the number from bpNoView, which only a successful lookup fills.
 */
package com.cyrabex.cyrabex_prakash;

import util.RequestUtil;

import app.ui.ConsumerProfileListener;
import app.ui.SessionPrefs;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class cons_profile extends AppCompatActivity {

    /**
     * Compared with the COKEY of a looked-up consumer, but only for roles other than 15, 17 and
     * 18; it starts empty.
     */
    public String coKey="";
    public ProgressDialog progressDialog;
    public SessionPrefs session;
    /**
     * Shared result slot, written by whichever task last ran its background call and read in that
     * task's onPostExecute. Callers set it to null before starting a task, so a failed call leaves
     * null and reading it throws into the catch of onPostExecute.
     */
    public SoapObject dataSet;
    public EditText bpNoInput;
    public TextView nameView, addressView, mobileView, bpNoView, contractLoadView, purposeView, statusView,
            dueAmountView, dueDateView, lastPayAmountView, lastPayDateView;

    /**
     * Assigned at the end of onCreate and used in toasts by the input checks and by
     * ConsumerDetailTask.
     */
    public String waitMessage, disconnectedMessage, technicalErrorMessage, invalidInfoMessage;

    public LinearLayout dcZoneLayout;
    public Spinner dcZoneSpinner;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cons_profile);

        dcZoneLayout = findViewById(R.id.llselectdczone);
        dcZoneSpinner = findViewById(R.id.spdczonelist);

        nameView = findViewById(R.id.tvname);
        addressView = findViewById(R.id.tvaddress);
        mobileView = findViewById(R.id.tvmobno);
        bpNoView = findViewById(R.id.tvbpno);
        contractLoadView = findViewById(R.id.tvcontractload);
        purposeView = findViewById(R.id.tvpurpose);
        statusView = findViewById(R.id.tvconsts);
        dueAmountView = findViewById(R.id.tvdueamt);
        dueDateView = findViewById(R.id.tvduedt);
        lastPayAmountView = findViewById(R.id.tvlastpayamt);
        lastPayDateView = findViewById(R.id.tvlastpaydt);
        bpNoInput = findViewById(R.id.etbpno);

        session = new SessionPrefs(cons_profile.this);

        // With no stored user name this returns to home, clearing the activities above it. The
        // return keeps the rest of onCreate, including the zone request, from running.
        if(session.getUsername().equals("")) {
            Intent intent = new Intent(cons_profile.this, home.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        // Roles 15, 17 and 18 skip zone selection and are also exempt from the COKEY check in
        // ConsumerDetailTask. Every other role must load its zone list first.
        if (session.getRoleId() == 15 || session.getRoleId() == 17 || session.getRoleId() == 18) {
            dcZoneLayout.setVisibility(View.GONE);
        } else {
            dcZoneLayout.setVisibility(View.VISIBLE);
            dataSet = null;
            progressDialog = new ProgressDialog(cons_profile.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the screen stays blocked until DcZoneLoadTask.onPostExecute
            // dismisses it, which happens on both its success and failure paths.
            progressDialog.show();
            progressDialog.setCancelable(false);
            new DcZoneLoadTask().execute();

            // The listener is attached right after execute returns; the adapter itself is only set
            // later, in onPostExecute on the UI thread.
            dcZoneSpinner.setOnItemSelectedListener(new ConsumerProfileListener(cons_profile.this));
        }

        waitMessage = "कृपया प्रतीक्षा करें...";
        disconnectedMessage = "आपका बिजली कनेक्शन डिस्कनेक्टेड (बंद)/ मौजूद नहीं प्रतीत हो रहा है, कृपया अधिक जानकारी के लिए 1912 में संपर्क करें।";
        technicalErrorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";
        invalidInfoMessage = "कृपया सही जानकारी दर्ज करें।";
    }

    public void click_billcalc(View view) {

        // The bill screens accept only a number shown by a successful lookup: ten characters
        // starting with "1". For example, a 7-character number that was looked up appears in
        // bpNoView with 7 characters and is rejected here.
        if (bpNoView.getText().toString().length() == 10 && bpNoView.getText().toString().substring(0,1).equals("1")) {
            Intent intent = new Intent(cons_profile.this, bill_calc.class);
            intent.putExtra("bp_no", bpNoView.getText().toString());
            startActivity(intent);
        } else {
            Toast.makeText(cons_profile.this, invalidInfoMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public void clk_back(View view) {

        finish();
    }

    public void clk_consumptionhistory(View view) {

        // Length is checked on the typed input and the prefix on the displayed number, and the
        // displayed number is what gets passed. After a 7-character lookup this check passes, even
        // though the bill calculator check rejects the same number.
        if ((bpNoInput.getText().toString().length() == 10 || bpNoInput.getText().toString().length() == 7) && bpNoView.getText().toString().startsWith("1")) {
            Intent intent = new Intent(cons_profile.this, consumption_pattern.class);
            intent.putExtra("bp_no", bpNoView.getText().toString());
            startActivity(intent);
        } else {
            Toast.makeText(cons_profile.this, invalidInfoMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public void clk_home(View view) {

        Intent intent = new Intent(cons_profile.this, home.class);
        // If home is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes every activity above it,
        // this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clk_ltbill(View view) {

        if (bpNoView.getText().toString().length() == 10 && bpNoView.getText().toString().substring(0,1).equals("1")) {
            Intent intent = new Intent(cons_profile.this, ltbilldisplay.class);
            intent.putExtra("bp_no", bpNoView.getText().toString());
            startActivity(intent);
        } else {
            Toast.makeText(cons_profile.this, invalidInfoMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public void clk_payhistory(View view) {

        if ((bpNoInput.getText().toString().length() == 10 || bpNoInput.getText().toString().length() == 7) && bpNoView.getText().toString().startsWith("1")) {
            Intent intent = new Intent(cons_profile.this, payhistory.class);
            intent.putExtra("bp_no", bpNoView.getText().toString());
            startActivity(intent);
        } else {
            Toast.makeText(cons_profile.this, invalidInfoMessage, Toast.LENGTH_SHORT).show();
        }
    }

    public void sgrebatepattern(View view) {

        if (bpNoView.getText().toString().length() == 10 && bpNoView.getText().toString().substring(0,1).equals("1")) {
            Intent intent = new Intent(cons_profile.this, sgrebatepattern.class);
            intent.putExtra("bp_no", bpNoView.getText().toString());
            startActivity(intent);
        } else {
            Toast.makeText(cons_profile.this, invalidInfoMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empties the output views but leaves bpNoInput untouched. Because bpNoView becomes empty, the
     * handlers that check bpNoView reject until a new lookup fills it.
     */
    public final void clearFields() {

        bpNoView.setText("");
        nameView.setText("");
        addressView.setText("");
        mobileView.setText("");
        contractLoadView.setText("");
        purposeView.setText("");
        statusView.setText("");
        dueAmountView.setText("");
        dueDateView.setText("");
        lastPayAmountView.setText("");
        lastPayDateView.setText("");
    }

    public void bpsearch(View view) {

        // The length test runs first, so empty input short-circuits before substring(0,1), which
        // would throw on "". Accepts 7 or 10 characters starting with "1": "1234567" passes and
        // "2234567" fails.
        if ((bpNoInput.getText().toString().length() == 10 || bpNoInput.getText().toString().length() == 7) && bpNoInput.getText().toString().substring(0,1).equals("1")) {
            dataSet = null;
            clearFields();
            progressDialog = new ProgressDialog(cons_profile.this);
            progressDialog.setMessage(waitMessage);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new ConsumerDetailTask().execute();
        } else {
            Toast.makeText(cons_profile.this, invalidInfoMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns nothing from the background step; the result travels through dataSet to
     * onPostExecute.
     */
    public final class ConsumerDetailTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {

            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY)+"MA_cons_dataset";
            String methodname = "MA_cons_dataset";

            SoapObject request = new SoapObject(namespace, methodname);

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The request text is "ZBAPI_FI_BILLAMT|", the typed number, "|", seckey_ma and "|",
            // then what RequestUtil.dateSuffix appends from the ddMMyyyyHHmmss format and the
            // current time, and finally the typed number again.
            StringBuilder builder = new StringBuilder("ZBAPI_FI_BILLAMT|");
            builder.append(bpNoInput.getText().toString());
            builder.append("|");
            builder.append(getString(R.string.seckey_ma));
            builder.append("|");
            RequestUtil.dateSuffix(sdf, date, builder);
            builder.append(bpNoInput.getText().toString());

            String origString = builder.toString();
            String encryptedRequest="";

            // If any step throws, encryptedRequest stays empty and the SOAP call is still sent
            // with that empty string.
            try {
                String key = getString(R.string.encr_decr_android);


                byte[] cleartext = origString.getBytes("UTF-8");

                // first 16 bytes of the key string, also used as the IV
                byte[] keyBytes = new byte[16];
                byte[] keyStringBytes = key.getBytes("UTF-8");
                System.arraycopy(keyStringBytes, 0, keyBytes, 0, Math.min(keyStringBytes.length, keyBytes.length));

                // With PKCS5 padding in CBC mode the output grows to the next multiple of 16 bytes
                // (40 bytes of text become 48). Base64.DEFAULT then wraps the encoded text with
                // line breaks.
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(keyBytes));
                byte[] encrypted= cipher.doFinal(cleartext);

                encryptedRequest = Base64.encodeToString(encrypted, Base64.DEFAULT);

            }catch(Exception e){

            }

            // The encrypted string travels as the "cons_string" property, and dotNet selects
            // .NET-style serialization for the call.
            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);

            envelope.dotNet = true;

            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

            SoapObject response = null;

            try {
                // The response is unwrapped from bodyIn to its first property, then to that
                // property's second property, then to the "NewDataSet" table. A failed call or any
                // missing step throws, is logged, and leaves dataSet null.
                androidHttpTransport.call(soapAction, envelope);
                response = (SoapObject)envelope.bodyIn;
                response = (SoapObject)response.getProperty(0);
                response = (SoapObject)response.getProperty(1);
                dataSet = (SoapObject)response.getProperty("NewDataSet");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(final Object result) {
            SoapObject row = null;
            float bill_amount = 0f;
            super.onPostExecute(result);
            try {
                // Dismissing first closes the dialog even when the loop below throws; the catch
                // dismisses it again.
                progressDialog.dismiss();

                // The loop visits every property, but only index 0 acts, and only when it is a
                // SoapObject; later rows are ignored.
                for(int i = 0 ; i < dataSet.getPropertyCount() ; i++){
                    Object element = dataSet.getProperty(i);
                    if(element instanceof SoapObject){
                        row = (SoapObject) element;

                        // Each field goes through trim and removal of "anyType{}", the text ksoap2
                        // gives an empty element, so an empty field compares equal to "". An empty
                        // ZNAME shows only the disconnected message and fills nothing.
                        if(i == 0) {

                            // consumers outside the selected DC/zone are rejected unless the role may see all
                            if (row.getProperty("ZNAME").toString().trim().replace("anyType{}", "").equals("")) {
                                Toast.makeText(cons_profile.this, disconnectedMessage, Toast.LENGTH_LONG).show();
                            } else if (!row.getProperty("COKEY").toString().trim().replace("anyType{}","").equals(coKey)
                                    && session.getRoleId() != 15 && session.getRoleId() != 17 && session.getRoleId() != 18) {
                                Toast.makeText(cons_profile.this, "BP Number not belongs to Your DC/Zone, Please enter BP Number of Your Area.", Toast.LENGTH_LONG).show();
                            } else {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

                                // A 13-character value drops its first three characters and keeps
                                // the last ten, a 10-character value is kept, and anything else
                                // becomes "", which later shows as "Not Available".
                                String mobno = row.getProperty("TEL_NO").toString().trim().replace("anyType{}", "");
                                try {
                                    if (mobno.length() == 13) {
                                        mobno = mobno.substring(3, 13);
                                    } else if (mobno.length() == 10) {

                                    } else {
                                        mobno = "";
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(cons_profile.this, technicalErrorMessage, Toast.LENGTH_LONG).show();
                                    finish();
                                }

                                // " 23:59:59" is appended so the due day itself does not count as
                                // past. If parsing fails, dueDate keeps the Date made just after
                                // currentDate, so compareTo is at most zero and ZROUND_AMNT is
                                // used.
                                Date currentDate = new Date();
                                Date dueDate = new Date();
                                try {
                                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
                                    String dt = row.getProperty("ZFAEDN").toString().trim().replace("anyType{}", "") + " 23:59:59";
                                    dueDate = format.parse(dt);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // ZNET_PAY is used after the due moment and ZROUND_AMNT otherwise.
                                // parseFloat throws on an empty field, which lands in the outer
                                // catch with the technical error toast.
                                if (currentDate.compareTo(dueDate) > 0) {
                                    bill_amount = Float.parseFloat(row.getProperty("ZNET_PAY").toString().trim().replace("anyType{}", ""));
                                } else if (currentDate.compareTo(dueDate) < 0) {
                                    bill_amount = Float.parseFloat(row.getProperty("ZROUND_AMNT").toString().trim().replace("anyType{}", ""));
                                } else if (currentDate.compareTo(dueDate) == 0) {
                                    bill_amount = Float.parseFloat(row.getProperty("ZROUND_AMNT").toString().trim().replace("anyType{}", ""));
                                }
                                // Math.round gives the nearest whole number (1234.5 becomes 1235),
                                // which is later shown through an int cast.
                                bill_amount = Math.round(bill_amount);

                                nameView.setText(row.getProperty("ZNAME").toString().trim().replace("anyType{}", ""));
                                addressView.setText(row.getProperty("ZADDRESS").toString().trim().replace("anyType{}", ""));
                                contractLoadView.setText(row.getProperty("ZCONN_LOAD").toString().trim().replace("anyType{}", ""));
                                statusView.setText(row.getProperty("ZSTATUS").toString().trim().replace("anyType{}", ""));
                                lastPayAmountView.setText(row.getProperty("ZLAST_PAYAMNT").toString().trim().replace("anyType{}", ""));

                                String date = row.getProperty("ZLAST_PAYDATE").toString().trim().replace("anyType{}", "");
                                String dateDay, dateMonth, dateYear;
                                // Reorders a "yyyy-MM-dd..." value into "dd/MM/yyyy" by character
                                // position. An empty value is shown as empty.
                                if (!date.equals("")) {
                                    dateDay = date.substring(8, 10);
                                    dateMonth = date.substring(5, 7);
                                    dateYear = date.substring(0, 4);
                                    date = dateDay + "/" + dateMonth + "/" + dateYear;
                                }

                                lastPayDateView.setText(date);
                                purposeView.setText(row.getProperty("ZPURPOSE").toString().trim().replace("anyType{}", ""));
                                dueAmountView.setText((int) bill_amount+"");

                                // Unlike the last payment date, this runs without an empty check.
                                // A value shorter than ten characters throws into the outer catch
                                // after the views above have already been set.
                                date = row.getProperty("ZFAEDN").toString().trim().replace("anyType{}", "");
                                dateDay = date.substring(8, 10);
                                dateMonth = date.substring(5, 7);
                                dateYear = date.substring(0, 4);
                                date = dateDay + "/" + dateMonth + "/" + dateYear;

                                dueDateView.setText(date);
                                // The trimmed input shown here is what the navigation handlers
                                // read and pass on.
                                bpNoView.setText(bpNoInput.getText().toString().trim());

                                if (mobno.length() == 10) {
                                    mobileView.setText(mobno);
                                } else {
                                    mobileView.setText("Not Available");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(cons_profile.this, technicalErrorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * No format check: whatever bpNoView holds is passed on, including an empty string before any
     * lookup.
     */
    public void tariff(View view) {
        Intent intent = new Intent(cons_profile.this, tariff.class);
        intent.putExtra("bp_no", bpNoView.getText().toString());
        startActivity(intent);
    }

    public final class DcZoneLoadTask extends AsyncTask {

        @Override
        public final Object doInBackground(Object[] params) {

            String url = getString(R.string.wsdl_url_SY);
            String namespace = getString(R.string.namespace_SY);
            String soapAction = getString(R.string.namespace_SY)+"MA_cons_datatable";
            String methodname = "MA_cons_datatable";

            SoapObject request = new SoapObject(namespace, methodname);

            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            // The request text is "Prakash_splash_login|", then the session fields that
            // RequestUtil.appendSession adds with "|", then seckey and "|", the dateSuffix output,
            // and whatever RequestUtil.endWithUser finishes it with.
            StringBuilder builder = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(session, builder, "|");
            builder.append(getString(R.string.seckey));
            builder.append("|");
            RequestUtil.dateSuffix(sdf, date, builder);

            String origString = RequestUtil.endWithUser(session, builder);
            String encryptedRequest="";

            try {
                String key = getString(R.string.encr_decr_android);


                byte[] cleartext = origString.getBytes("UTF-8");

                // first 16 bytes of the key string, also used as the IV
                byte[] keyBytes = new byte[16];
                byte[] keyStringBytes = key.getBytes("UTF-8");
                System.arraycopy(keyStringBytes, 0, keyBytes, 0, Math.min(keyStringBytes.length, keyBytes.length));

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(keyBytes));
                byte[] encrypted= cipher.doFinal(cleartext);

                encryptedRequest = Base64.encodeToString(encrypted, Base64.DEFAULT);

            }catch(Exception e){

            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);

            envelope.dotNet = true;

            envelope.bodyOut = request;

            HttpTransportSE androidHttpTransport = new HttpTransportSE(url);

            SoapObject response = null;

            try {
                // Same unwrapping as the consumer request, except the table is read from
                // "DocumentElement"; any failure leaves dataSet null.
                androidHttpTransport.call(soapAction, envelope);
                response = (SoapObject)envelope.bodyIn;
                response = (SoapObject)response.getProperty(0);
                response = (SoapObject)response.getProperty(1);
                dataSet = (SoapObject)response.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public final void onPostExecute(final Object result) {
            SoapObject row = null;
            String dczones = "";
            super.onPostExecute(result);
            try {
                progressDialog.dismiss();

                List<String> list = new ArrayList<String>();
                // Joins the CC_CODE of rows whose loginStatus is exactly "True". The separator is
                // skipped only at the last index, so a last row that is not "True" leaves a
                // trailing "|", and split drops the empty piece: A (True), B (True), C (False)
                // gives "A|B|", which becomes [A, B].
                for(int i = 0 ; i < dataSet.getPropertyCount() ; i++){
                    Object element = dataSet.getProperty(i);
                    if(element instanceof SoapObject){
                        row = (SoapObject) element;

                        if (row.getProperty("loginStatus").toString().equals("True")) {
                            if (i == dataSet.getPropertyCount() - 1) {
                                dczones = dczones + row.getProperty("CC_CODE").toString();
                            } else {
                                dczones = dczones + row.getProperty("CC_CODE").toString() + "|";
                            }
                        }
                    }
                }

                // With no permitted zone the user is sent to Main4Activity and this screen closes.
                // Any exception, such as a null dataSet, also closes it.
                if (dczones.length() > 0) {
                    List<String> zoneList = Arrays.asList(dczones.split("\\|"));
                    ArrayAdapter zoneAdapter = new ArrayAdapter(cons_profile.this, android.R.layout.simple_spinner_item, zoneList);
                    zoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dcZoneSpinner.setAdapter(zoneAdapter);
                } else {
                    Intent intent = new Intent(cons_profile.this, Main4Activity.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                finish();
            }
        }
    }
}
