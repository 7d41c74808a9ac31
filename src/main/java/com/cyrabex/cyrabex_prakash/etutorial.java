/*
 * Lists tutorial videos by module and opens the chosen one for playback. LoadModulesTask runs from
 * onCreate and fills moduleSpinner with Mod_Desc_Short values. Each spinner selection clears the
 * list and runs LoadTutorialsTask for the selected module; its rows become ScheduledTask entries
 * in tutorials, shown through VdoTutorialAdapter. A play click opens etutorialvdoplay with the
 * entry's second value as the vdopath extra. Both tasks share dataRoot and the current
 * progressDialog, which each task dismisses when it finishes.
 */
package com.cyrabex.cyrabex_prakash;

import app.ui.ScheduledTask;
import app.ui.SessionPrefs;
import androidx.appcompat.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class etutorial extends AppCompatActivity {
    public SessionPrefs session;
    public Spinner moduleSpinner;
    public RecyclerView tutorialList;
    public SoapObject dataRoot;
    public ProgressDialog progressDialog;
    /**
     * Starts as an empty array so it is never null. Each tutorial load replaces it entirely, and
     * play clicks index into whichever array is current.
     */
    public ScheduledTask[] tutorials = new ScheduledTask[0];
    public VdoTutorialAdapter tutorialAdapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etutorial);
        moduleSpinner = findViewById(R.id.sp_modulelist);
        tutorialList = findViewById(R.id.recyclerView_tutvdo);
        // Declares that the list's own size does not depend on its contents, so RecyclerView can
        // skip relayout when items change.
        tutorialList.setHasFixedSize(true);
        tutorialList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        session = new SessionPrefs(this);
        dataRoot = null;

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        new LoadModulesTask().execute();

        moduleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The adapter and dataRoot are cleared first so a failed load shows nothing stale:
                // dataRoot stays null, and LoadTutorialsTask's onPostExecute falls into its catch.
                tutorialList.setAdapter(null);
                dataRoot = null;
                // A new dialog replaces the field's reference. A task that is still running reads
                // the field when it finishes, so it dismisses this newest dialog.
                progressDialog = new ProgressDialog(etutorial.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new LoadTutorialsTask().execute();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    @Override
    public void onDestroy() {
        // onCreate always sets progressDialog, and dismissing it here keeps a showing dialog from
        // staying attached to a destroyed activity's window.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Returns to the previous page.
     */
    public void clk_back(View view) {
        finish();
    }

    public void clk_home(View view) {
        Intent intent = new Intent(etutorial.this, home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final class LoadModulesTask extends AsyncTask<Object, String, Object> {
        @Override
        public final Object doInBackground(Object... params) {

            final String WSDL_URL = getString(R.string.wsdl_url_SY);
            final String SOAP_NAMESPACE = getString(R.string.namespace_SY);
            final String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            final String SOAP_METHOD = "MA_cons_datatable";
            SoapObject soapRequest = new SoapObject(SOAP_NAMESPACE, SOAP_METHOD);
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            // The request is the command, the seckey resource and a 14-digit day-first timestamp,
            // joined by "|", with newlines removed; no session fields are added.
            StringBuilder payloadBuilder = new StringBuilder("Prakash_itpor_modulelist|");
            payloadBuilder.append(getString(R.string.seckey));
            payloadBuilder.append("|");
            payloadBuilder.append(dateFormat.format(now));
            String payload = payloadBuilder.toString().replaceAll("\n", "");
            String encrypted = "";
            try {
                String key = getString(R.string.encr_decr_android); // 128 bit key
                // The key bytes are the resource's first 16 UTF-8 bytes, zero-filled when shorter,
                // and they serve as both AES key and IV. The encoded text is sent as cons_string,
                // or an empty string if encryption fails.
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                int len = rawKey.length;
                if (len > keyBytes.length)
                    len = keyBytes.length;
                System.arraycopy(rawKey, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] cipherBytes = cipher.doFinal(payload.getBytes("UTF-8"));
                encrypted = android.util.Base64.encodeToString(cipherBytes, android.util.Base64.DEFAULT);
            } catch (Exception e) {
                encrypted = "";
            }

            PropertyInfo consString = new PropertyInfo();
            consString.setName("cons_string");
            consString.setValue(encrypted);
            consString.setType(String.class);
            soapRequest.addProperty(consString);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(soapRequest);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL_URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                // A failed cast or lookup is printed and leaves dataRoot at the null set in
                // onCreate, which onPostExecute then handles in its catch.
                Object response = soapEnvelope.bodyIn;
                SoapObject result = (SoapObject) ((SoapObject) response).getProperty(0);
                SoapObject table = (SoapObject) result.getProperty(1);
                dataRoot = (SoapObject) table.getProperty("DocumentElement");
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

                ArrayList<String> items = new ArrayList<String>();
                for (int i = 0; i < dataRoot.getPropertyCount(); i++) {
                    Object item = dataRoot.getProperty(i);
                    // Only SoapObject properties count as rows; other properties of
                    // DocumentElement are skipped.
                    if (item instanceof SoapObject) {
                        SoapObject row = (SoapObject) item;
                        items.add(row.getProperty("Mod_Desc_Short").toString());
                    }
                }

                if (items.size() > 0) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(etutorial.this,
                            android.R.layout.simple_spinner_item,
                            items);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting the adapter gives the spinner its first selection, which starts the
                    // first tutorial load through the listener.
                    moduleSpinner.setAdapter(adapter);
                } else {
                    // With no modules, and also on any exception in this method, the screen is
                    // replaced by home.
                    Intent intent = new Intent(etutorial.this, home.class);
                    etutorial.this.startActivity(intent);
                    etutorial.this.finish();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                Intent intent = new Intent(etutorial.this, home.class);
                etutorial.this.startActivity(intent);
                etutorial.this.finish();
            }
        }
    }

    public final class LoadTutorialsTask extends AsyncTask<Object, String, Object> {
        @Override
        public final Object doInBackground(Object... params) {

            final String WSDL_URL = getString(R.string.wsdl_url_SY);
            final String SOAP_NAMESPACE = getString(R.string.namespace_SY);
            final String SOAP_ACTION = getString(R.string.namespace_SY) + "MA_cons_datatable";
            final String SOAP_METHOD = "MA_cons_datatable";
            SoapObject soapRequest = new SoapObject(SOAP_NAMESPACE, SOAP_METHOD);
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date now = new Date();
            StringBuilder payloadBuilder = new StringBuilder("Prakash_itpor_vdolist|");
            // Reads the spinner's current text. This task starts only from the selection listener,
            // so the spinner already has an adapter and a selected item.
            payloadBuilder.append(moduleSpinner.getSelectedItem().toString());
            payloadBuilder.append("|");
            payloadBuilder.append(getString(R.string.seckey));
            payloadBuilder.append("|");
            payloadBuilder.append(dateFormat.format(now));
            String payload = payloadBuilder.toString().replaceAll("\n", "");
            String encrypted = "";
            try {
                String key = getString(R.string.encr_decr_android); // 128 bit key
                byte[] keyBytes = new byte[16];
                byte[] rawKey = key.getBytes("UTF-8");
                int len = rawKey.length;
                if (len > keyBytes.length) len = keyBytes.length;
                System.arraycopy(rawKey, 0, keyBytes, 0, len);
                SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                IvParameterSpec ivSpec = new IvParameterSpec(keyBytes);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                byte[] cipherBytes = cipher.doFinal(payload.getBytes("UTF-8"));
                encrypted = android.util.Base64.encodeToString(cipherBytes, android.util.Base64.DEFAULT);
            } catch (Exception e) {
                encrypted = "";
            }

            PropertyInfo consString = new PropertyInfo();
            consString.setName("cons_string");
            consString.setValue(encrypted);
            consString.setType(String.class);
            soapRequest.addProperty(consString);

            SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapEnvelope.dotNet = true;
            soapEnvelope.setOutputSoapObject(soapRequest);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL_URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, soapEnvelope);
                Object response = soapEnvelope.bodyIn;
                SoapObject result = (SoapObject) ((SoapObject) response).getProperty(0);
                SoapObject table = (SoapObject) result.getProperty(1);
                dataRoot = (SoapObject) table.getProperty("DocumentElement");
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
                int count = 0;
                // The array is sized by all properties, so slots for non-row properties stay null,
                // while count tracks only real rows.
                tutorials = new ScheduledTask[dataRoot.getPropertyCount()];

                for (int i = 0; i < dataRoot.getPropertyCount(); i++) {
                    Object item = dataRoot.getProperty(i);
                    if (item instanceof SoapObject) {
                        SoapObject row = (SoapObject) item;
                        count++;
                        // The serial label is the raw property index plus one: if property 0 were
                        // not a row, the first tutorial would be numbered 2.
                        tutorials[i] = new ScheduledTask(row.getProperty("V_Desc_Long").toString(), row.getProperty("Mob_App_filename").toString(), Integer.toString(i + 1));
                    }
                }

                // A count of zero means the response held no rows, and it is reported with the
                // same toast as a failure.
                if (count > 0) {
                    tutorialAdapter = new VdoTutorialAdapter(tutorials);
                    tutorialList.setAdapter(tutorialAdapter);
                    tutorialAdapter.clickListener=new VdoTutorialAdapter.VideoPlayListener() {
                        @Override
                        public void onPlayClick(int position) {
                                Intent intent = new Intent(etutorial.this, etutorialvdoplay.class);
                                // Indexes tutorials directly with the position that
                                // VdoTutorialAdapter reports, so that position has to be an array
                                // slot. The second value becomes the vdopath extra, from which
                                // etutorialvdoplay builds the video address and picks the
                                // orientation.
                                intent.putExtra("vdopath", tutorials[position].second.toString());
                                etutorial.this.startActivity(intent);
                        }
                    };
                } else {
                    Toast.makeText(etutorial.this, "No Tutorial found.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Covers a null dataRoot after a failed call and any missing column.
                progressDialog.dismiss();
                Toast.makeText(etutorial.this, "No Tutorial found.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
