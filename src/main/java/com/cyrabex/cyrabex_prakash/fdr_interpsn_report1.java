/*
 * Lists feeder interruptions for one CC code over a from/to date range, fetched from a SOAP
 * service. onCreate sends users without a stored username back to home. Otherwise it either looks
 * up the user's own CC code (role 500, FetchUserCodeTask) or fills the zone spinner with the CC
 * codes whose login check passed (LoginCheckTask). refresh validates the two date fields and
 * starts FetchInterruptionsTask, whose rows fill the RecyclerView. Each task builds a
 * pipe-separated query, AES-encrypts and Base64-encodes it into the cons_string parameter, and
 * stores the parsed DocumentElement in the shared dataTable field, which its onPostExecute then
 * reads on the UI thread.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ScheduledTask;
import app.ui.SessionPrefs;
import app.ui.ZoneSelectionListener;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

import org.ksoap2.transport.HttpTransportSE;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import util.RequestUtil;

public class fdr_interpsn_report1 extends AppCompatActivity {
    public Calendar calendar;
    public ProgressDialog progressDialog;
    /**
     * Last parsed DocumentElement, shared by all three tasks. A failed call leaves it unchanged,
     * so the zone branch of onCreate and refresh null it first; a failure then surfaces as an
     * exception in onPostExecute.
     */
    public SoapObject dataTable;
    /**
     * Today's date, captured once in onCreate; both date pickers open on it. month is zero-based,
     * as Calendar.MONTH returns it.
     */
    public int year;
    public int month;
    public int dayOfMonth;
    public Spinner zoneSpinner;
    public LinearLayout zoneLayout;
    /**
     * List items from the last interruption fetch; slot i corresponds to child property i of
     * dataTable.
     */
    public ScheduledTask[] interruptionItems = new ScheduledTask[0];
    public TextView fromDateText, toDateText;
    /**
     * CC code sent with the interruption query. It stays empty until it is set; for role 500,
     * FetchUserCodeTask sets it from the row that matches the user.
     */
    public String ccCode="";
    /**
     * FDR_INTRP_SYS_ID of each fetched row, in row order; an item click uses the clicked position
     * as the index into it.
     */
    public ArrayList<String> sysIds = new ArrayList<>();
    public SessionPrefs session;
    public RecyclerView recyclerView;
    public InterruptionAdapter adapter;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fdr_interpsn_report1);

        zoneLayout = findViewById(R.id.llselectdczone);
        zoneSpinner=findViewById(R.id.spdczonelist);
        fromDateText =findViewById(R.id.tvdt1);
        toDateText=findViewById(R.id.tvdt2);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Context serverTheme = new androidx.appcompat.app.AlertDialog.Builder(this).getContext();
        android.content.res.Resources.Theme resolvedTheme = serverTheme.getTheme();
        LayoutInflater inflater =
                (LayoutInflater) new ContextThemeWrapper(this, resolvedTheme).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session = new SessionPrefs(fdr_interpsn_report1.this);
        // An empty username sends the user to home with CLEAR_TOP and finishes this screen. The
        // return skips the calendar setup and every network task.
        if (session.getUsername().equals("")) {
            Intent it;
            it = new Intent(fdr_interpsn_report1.this, home.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            finish();
            return;
        }
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Role 500 gets its single CC code by matching MOB_NO against the username, so the zone
        // picker is hidden. Every other role picks from the CC codes returned by the login check.
        if (session.getRoleId() == 500)
        {
            zoneLayout.setVisibility(View.GONE);
            progressDialog =new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new FetchUserCodeTask().execute();
        }
        else
        {
            // Cleared so that a failed login check leaves it null; onPostExecute then falls into
            // its catch, which finishes the activity.
            dataTable=null;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
            progressDialog.setCancelable(false);
            new LoginCheckTask().execute();
            zoneSpinner.setOnItemSelectedListener(new ZoneSelectionListener(this));
            zoneLayout.setVisibility(View.VISIBLE);
        }

        // Default range: the first day of the current month to today, both as dd/MM/yyyy.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        // Characters 2 to 9 of dd/MM/yyyy are /MM/yyyy, so prefixing 01 gives the first of this
        // month in the same format; for day 15 of month 03 the text becomes 01/03 followed by the
        // year.
        fromDateText.setText("01".concat(dateFormatter.format(date).substring(2,10)));
        toDateText.setText(dateFormatter.format(date));
    }
    /**
     * Writes the picked date into fromDateText as dd/MM/yyyy, the format refresh parses and the
     * query sends.
     */
    public DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int sYear, int sMonth, int sDayOfMonth) {
            String selectedFrmDate = "";
            // DatePicker months are zero-based, so January arrives as 0 and is written as 1.
            sMonth=sMonth+1;
            try {
                // Day and month are zero-padded to two digits: day 5 with month index 0 gives
                // 05/01/ followed by the year.
                if (Integer.toString(sDayOfMonth).length() == 1)
                    selectedFrmDate = "0" + Integer.toString(sDayOfMonth);
                else
                    selectedFrmDate = Integer.toString(sDayOfMonth);

                if (Integer.toString(sMonth).length() == 1)
                    selectedFrmDate = selectedFrmDate.concat("/0" + Integer.toString(sMonth));
                else
                    selectedFrmDate = selectedFrmDate.concat("/" + Integer.toString(sMonth));

                selectedFrmDate = selectedFrmDate.concat("/" + sYear);
                fromDateText.setText(selectedFrmDate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same formatting as fromDateListener, written into toDateText.
     */
    public DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int sYear, int sMonth, int sDayOfMonth) {
            String selectedToDate ="";
            sMonth = sMonth+1;
            try {
                if (Integer.toString(sDayOfMonth).length() == 1)
                    selectedToDate = "0" + Integer.toString(sDayOfMonth);
                else
                    selectedToDate = Integer.toString(sDayOfMonth);

                if (Integer.toString(sMonth).length() == 1)
                    selectedToDate = selectedToDate.concat("/0" + Integer.toString(sMonth));
                else
                    selectedToDate = selectedToDate.concat("/" + Integer.toString(sMonth));

                selectedToDate = selectedToDate.concat("/" + sYear);
                toDateText.setText(selectedToDate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens a date picker preset to the date captured in onCreate; the choice arrives through
     * fromDateListener. It always returns null.
     */
    public Dialog select_dt1(View v)
    {
        DatePickerDialog dialog =  new DatePickerDialog(this,fromDateListener,year,month,dayOfMonth);
        DatePicker datePicker = dialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, dialog);
        return null;
    };
    /**
     * Same as select_dt1 but for the end date, through toDateListener.
     */
    public Dialog select_dt2(View v)
    {
        DatePickerDialog dialog =  new DatePickerDialog(this,toDateListener,year,month,dayOfMonth);
        DatePicker datePicker = dialog.getDatePicker();
        RequestUtil.showDatePicker(calendar, datePicker, dialog);
        return null;
    };
    public void clk_back(View v)
    {
        fdr_interpsn_report1.this.finish();
    }
    /**
     * Returns to home with CLEAR_TOP; unlike clk_back, it does not call finish here.
     */
    public void clk_home(View v) {
        Intent it = new Intent(this, home.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }
    /**
     * Starts a new interruption fetch only when both dates are filled and the end is after the
     * start; otherwise a toast names the problem.
     */
    public void refresh(View v) {
        String errorMessage="Please enter valid details.";
        if (fromDateText.getText().length() > 0 && toDateText.getText().length() > 0 ) {
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date frmDt = null,toDt = null;
            try {
                // The start is taken at 00:00:00 and the end at 23:59:59, so a one-day range with
                // the same date in both fields still passes the check below.
                frmDt = dateFormatter.parse(fromDateText.getText().toString() + " 00:00:00");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                toDt = dateFormatter.parse(toDateText.getText().toString() + " 23:59:59");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // compareTo > 0 means the end instant is strictly later; an end date before the start
            // date shows "Please enter valid Dates."
            if (toDt.compareTo(frmDt) > 0) {
                // Old results are cleared before the request, so the list is empty while loading
                // and a failed call shows no earlier rows.
                dataTable=null;
                recyclerView.setAdapter(null);
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                progressDialog.setCancelable(false);
                new FetchInterruptionsTask().execute();
                return;
            } else
                errorMessage = "Please enter valid Dates.";
        }
        Toast.makeText(this,errorMessage,Toast.LENGTH_SHORT).show();
    }
    /**
     * Looks up the CC code of the logged-in role 500 user. The response lands in dataTable;
     * onPostExecute copies CC_CODE from the row whose MOB_NO equals the trimmed username.
     */
    public final class FetchUserCodeTask extends AsyncTask<Void, Void, Void> {
        @Override
        public final Void doInBackground(Void... args) {
            String WSDL_URL = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Fields are pipe-separated: the operation name, the trimmed username, the seckey_ma
            // resource, then a ddMMyyyyHHmmss timestamp added by RequestUtil.appendTimestamp.
            StringBuilder query = new StringBuilder("Select_SS_OPTRS_USER|");
            query.append(session.getUsername().trim());
            query.append("|");
            query.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(query, "|", dateFormatter, date);

            String consString = RequestUtil.endWithUser(session, query);

            // Stays empty if any encryption step throws; the request is then sent with that empty
            // value.
            String base64 = "";
            try {
                String encr_decr_android= getString(R.string.encr_decr_android);
                byte[] data = consString.getBytes("UTF-8");

                // The key string's UTF-8 bytes are cut or zero-padded to exactly 16 bytes, giving
                // an AES-128 key; a 10-byte string fills bytes 0 to 9 and leaves 6 zero bytes.
                byte[] keyBuffer = new byte[16];
                byte[] keyBytes = encr_decr_android.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, keyBuffer, 0, Math.min(keyBytes.length, keyBuffer.length));

                SecretKey secretKey = new SecretKeySpec(keyBuffer, "AES");

                // The same 16 bytes also serve as the CBC initialisation vector.
                IvParameterSpec iv = new IvParameterSpec(keyBuffer);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

                byte[] encrypted = cipher.doFinal(data);

                // Base64.DEFAULT wraps long output with line breaks.
                base64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ignored)
            {
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", base64);
            // dotNet selects the .NET-style encoding that ksoap2 uses for ASP.NET services.
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL_URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // The path is: first property of the response body, then its second property, then
                // DocumentElement, which holds one child per table row. Any failure here is
                // printed and leaves dataTable unchanged.
                SoapObject responseData = (SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1);
                dataTable = (SoapObject) responseData.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try
            {
                progressDialog.dismiss();
                // Each row with a matching MOB_NO overwrites ccCode, so the last match wins, and
                // every non-matching row shows its own Error toast. A null dataTable throws here
                // and lands in the catch.
                for(int i = 0; i < dataTable.getPropertyCount(); i++) {
                    Object child = dataTable.getProperty(i);
                    if (child instanceof SoapObject) {
                        SoapObject row = (SoapObject) child;
                        if (row.getProperty("MOB_NO").toString().equals(session.getUsername().trim())) {
                            ccCode = row.getProperty("CC_CODE").toString();

                            String level = row.getProperty("SS_BP").toString();
                        } else
                            Toast.makeText(fdr_interpsn_report1.this, "Error.", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception ex)
            {
                progressDialog.dismiss();
                Toast.makeText(fdr_interpsn_report1.this, "Error.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Fetches the interruptions for ccCode between the two displayed dates and shows them as a
     * clickable list.
     */
    public final class FetchInterruptionsTask extends AsyncTask<Void, Void, Void> {
        @Override
        public final Void doInBackground(Void... args) {
            String WSDL_URL = getString(R.string.wsdl_url_Prakash);
            String NAMESPACE = getString(R.string.namespace_Prakash);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_Prakash) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Query fields: operation name, ccCode, from date, to date (both dd/MM/yyyy as
            // displayed), seckey_ma, then the timestamp.
            StringBuilder query = new StringBuilder("Select_FDR_INTRP_DCWise|");
            query.append(ccCode);
            query.append("|");
            query.append(fromDateText.getText().toString());
            query.append("|");
            query.append(toDateText.getText().toString());
            query.append("|");
            query.append(getString(R.string.seckey_ma));
            RequestUtil.appendTimestamp(query, "|", dateFormatter, date);

            // Unlike the other two tasks, this request ends with ccCode itself rather than
            // RequestUtil.endWithUser.
            String consString = query.append(ccCode).toString();

            String base64 = "";
            try {
                String encr_decr_android= getString(R.string.encr_decr_android);
                byte[] data = consString.getBytes("UTF-8");

                byte[] keyBuffer = new byte[16];
                byte[] keyBytes = encr_decr_android.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, keyBuffer, 0, Math.min(keyBytes.length, keyBuffer.length));

                SecretKey secretKey = new SecretKeySpec(keyBuffer, "AES");

                IvParameterSpec iv = new IvParameterSpec(keyBuffer);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

                byte[] encrypted = cipher.doFinal(data);

                base64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ignored)
            {
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", base64);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL_URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject responseData = (SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1);
                dataTable = (SoapObject) responseData.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try
            {
                progressDialog.dismiss();
                // Reset so positions start again at zero for the new result set.
                sysIds.clear();
                int rowCount = 0;
                // Sized to every child property; slot i is filled only when child i is a row
                // object.
                interruptionItems=new ScheduledTask[dataTable.getPropertyCount()];
                for(int i = 0; i < dataTable.getPropertyCount(); i++) {
                    Object child=dataTable.getProperty(i);
                    if(child instanceof SoapObject) {
                        SoapObject row=(SoapObject)child;
                        rowCount++;
                        // Each item gets the feeder name, the interruption and restoration times
                        // joined by " - ", and a 1-based serial number taken from the child index.
                        interruptionItems[i] =new ScheduledTask(row.getProperty("FDR_NAME").toString(),row.getProperty("Intr_dt_tm").toString()+" - "+row.getProperty("rest_dt_tm").toString(),Integer.toString(i+1));
                        // ksoap2 prints an empty element as anyType{}, so an empty id becomes an
                        // empty string; surrounding whitespace is trimmed first.
                        sysIds.add(row.getProperty("FDR_INTRP_SYS_ID").toString().trim().replace("anyType{}", ""));
                    }
                }
                // Zero rows show the toast instead of a list. A failed call leaves dataTable null,
                // because refresh cleared it, which throws and reaches the catch with the same
                // message.
                if (rowCount > 0) {
                    adapter = new InterruptionAdapter(interruptionItems);
                    recyclerView.setAdapter(adapter);
                    // Click positions index sysIds, which were filled in the same row order as the
                    // items.
                    adapter.itemClickListener = new InterruptionAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(fdr_interpsn_report1.this, fdr_interpsn_report1_detail.class);
                            // The detail screen receives one pipe-joined string,
                            // id|ccCode|from|to, with the date fields as they read at click time.
                            intent.putExtra("FDR_INTRP_SYS_ID",sysIds.get(position)+"|"+ccCode+"|"+fromDateText.getText().toString()+"|"+toDateText.getText().toString());
                            startActivity(intent);
                        }
                    };
                }
                else {
                    Toast.makeText(fdr_interpsn_report1.this, "No details available ", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex)
            {
                progressDialog.dismiss();
                Toast.makeText(fdr_interpsn_report1.this, "No details available ", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Checks the current session's login against the SY service and fills the zone spinner with
     * the CC codes that passed.
     */
    public final class LoginCheckTask extends AsyncTask<Void, Void, Void> {
        @Override
        public final Void doInBackground(Void... args) {
            // Uses the SY endpoint and the plain seckey resource, not the Prakash endpoint and
            // seckey_ma used by the other tasks.
            String WSDL_URL = getString(R.string.wsdl_url_SY);
            String NAMESPACE = getString(R.string.namespace_SY);
            String METHOD_NAME = "MA_cons_datatable";
            String SOAP_ACTION = getString(R.string.namespace_SY) + METHOD_NAME;
            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

            SimpleDateFormat dateFormatter = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();

            // Query: operation name, the session fields appended by RequestUtil.appendSession with
            // pipe separators, seckey, a pipe, the date suffix, then the ending from
            // RequestUtil.endWithUser.
            StringBuilder query = new StringBuilder("Prakash_splash_login|");
            RequestUtil.appendSession(session, query, "|");
            query.append(getString(R.string.seckey));
            query.append("|");
            RequestUtil.dateSuffix(dateFormatter, date, query);

            String consString = RequestUtil.endWithUser(session, query);

            String base64 = "";
            try {
                String encr_decr_android= getString(R.string.encr_decr_android);
                byte[] data = consString.getBytes("UTF-8");

                byte[] keyBuffer = new byte[16];
                byte[] keyBytes = encr_decr_android.getBytes("UTF-8");
                System.arraycopy(keyBytes, 0, keyBuffer, 0, Math.min(keyBytes.length, keyBuffer.length));

                SecretKey secretKey = new SecretKeySpec(keyBuffer, "AES");

                IvParameterSpec iv = new IvParameterSpec(keyBuffer);

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

                byte[] encrypted = cipher.doFinal(data);

                base64 = Base64.encodeToString(encrypted, Base64.DEFAULT);
            } catch (Exception ignored) {
            }

            SoapSerializationEnvelope envelope = RequestUtil.buildEnvelope(request, "cons_string", base64);
            envelope.dotNet = true;
            envelope.bodyOut = request;
            HttpTransportSE androidHttpTransport = new HttpTransportSE(WSDL_URL);
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                SoapObject responseData = (SoapObject) ((SoapObject) ((SoapObject) envelope.bodyIn).getProperty(0)).getProperty(1);
                dataTable = (SoapObject) responseData.getProperty("DocumentElement");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        public final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try
            {
                progressDialog.dismiss();
                // Pipe-separated CC codes of the rows whose loginStatus text is exactly True.
                String outZone="";
                for(int i = 0; i < dataTable.getPropertyCount(); i++) {
                    Object child=dataTable.getProperty(i);
                    if(child instanceof SoapObject) {
                        SoapObject row=(SoapObject)child;
                        if(row.getProperty("loginStatus").toString().equals("True"))
                        {
                            // No pipe follows the last child. If that child is not a passing row,
                            // a trailing pipe remains and split drops it: rows A True, B True, C
                            // False build A|B| and split to A and B.
                            if(i==dataTable.getPropertyCount()-1)
                                outZone+=row.getProperty("CC_CODE").toString();
                            else
                                outZone+=row.getProperty("CC_CODE").toString()+"|";
                        }

                    }
                }
                // With no passing row, the user is sent to home and this screen finishes. Any
                // exception, including a null dataTable from a failed call, finishes without a
                // message.
                if(outZone.length()>0) {
                    // Arrays.asList gives a fixed-size list that backs the spinner adapter.
                    List<String> zoneList = Arrays.asList(outZone.split("\\|"));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(fdr_interpsn_report1.this, android.R.layout.simple_spinner_item, zoneList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    zoneSpinner.setAdapter(adapter);
                }
                else
                {
                    Intent intent = new Intent(fdr_interpsn_report1.this, home.class);
                    startActivity(intent);
                    fdr_interpsn_report1.this.finish();
                }
            }catch (Exception ex)
            {
                progressDialog.dismiss();
                fdr_interpsn_report1.this.finish();
            }
        }
    }
}
