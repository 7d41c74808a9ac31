/*
 * Shows a customer's billing history as a 24-row table and a chart of up to six bars of monthly
 * consumption. onCreate binds the views and sends the user to the splash screen when no username
 * is stored. Otherwise it blanks every row and starts FetchConsumptionTask with the bp_no extra.
 * The task's background step builds a pipe-joined request, encrypts it with AES, sends it over
 * SOAP and stores the NewDataSet node in resultSet. Its main-thread step walks that node to fill
 * the rows, collects rows 1 to 6 into chartEntries and xAxisLabels, then calls populateChart,
 * which must run only after those lists are built.
 */
package com.cyrabex.cyrabex_prakash;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import util.RequestUtil;

import app.ui.SessionPrefs;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.ColorTemplate;

import androidx.appcompat.app.AppCompatActivity;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

import com.github.mikephil.charting.components.XAxis;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Activity whose public fields are shared by onCreate, FetchConsumptionTask and populateChart. The
 * row views are numbered 1 to 24, and row n is filled from property n of the NewDataSet response.
 */
public class consumption_pattern extends AppCompatActivity
{

	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the main thread
	 * once that step has finished. onCreate resets it to null, and it stays null when the SOAP
	 * call or its unwrapping throws, which sends onPostExecute into its error toast.
	 */
	public SoapObject resultSet;
	/**
	 * Customer number taken from the bp_no intent extra; it appears twice in the request string,
	 * once as its own field and once appended to the timestamp.
	 */
	public String bpNumber="";
	public TextView meterReadingLabel;
	public TextView consumptionLabel;
	/**
	 * Meter readings per row, shown as received except that an empty anyType{} value becomes an
	 * empty string.
	 */
	public TextView reading1,reading2,reading3,reading4,reading5,reading6,reading7,reading8,reading9,reading10,reading11,reading12,reading13,reading14,reading15,reading16,reading17,reading18,reading19,reading20,reading21,reading22,reading23,reading24;
	/**
	 * Consumption per row; an empty anyType{} value becomes "0" so that rows 1 to 6 can still be
	 * parsed as int for the chart.
	 */
	public TextView consumption1,consumption2,consumption3,consumption4,consumption5,consumption6,consumption7,consumption8,consumption9,consumption10,consumption11,consumption12,consumption13,consumption14,consumption15,consumption16,consumption17,consumption18,consumption19,consumption20,consumption21,consumption22,consumption23,consumption24;
	/**
	 * Meter status per row, with anyType{} replaced by an empty string.
	 */
	public TextView status1,status2,status3,status4,status5,status6,status7,status8,status9,status10,status11,status12,status13,status14,status15,status16,status17,status18,status19,status20,status21,status22,status23,status24;
	/**
	 * Bill month per row, in the Mon-yy form produced by formatBillMonth.
	 */
	public TextView month1,month2,month3,month4,month5,month6,month7,month8,month9,month10,month11,month12,month13,month14,month15,month16,month17,month18,month19,month20,month21,month22,month23,month24;
	public TextView titleView;
	public TextView billMonthLabel;
	public TextView billBaseLabel;
	/**
	 * Bar values for rows 1 to 6, rebuilt from empty on every onPostExecute; index i here matches
	 * index i in xAxisLabels.
	 */
	public ArrayList<BarEntry> chartEntries;
	/**
	 * Month labels for the bars, appended in the same step as each entry so both lists keep the
	 * same order and length.
	 */
	public ArrayList<String> xAxisLabels;
	public BarChart chart;
	/**
	 * Spinner shown in onCreate before the task starts and dismissed in both the success and error
	 * paths of onPostExecute.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Holds the stored login; only getUsername is read here, to decide whether this screen loads
	 * data at all.
	 */
	public SessionPrefs sessionStore;
	public String loadingMessage;
	/**
	 * Toast text shown for any failure while filling the rows or fetching the data.
	 */
	public String errorMessage;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must provide every id looked up below; a missing id leaves a null field that
		// fails at its first setText.
		setContentView(R.layout.activity_consumption_pattern);
		titleView = findViewById(R.id.tvtitle);
		billMonthLabel = findViewById(R.id.tvlblbillmonth);
		meterReadingLabel = findViewById(R.id.tvlblmtrreading);
		consumptionLabel = findViewById(R.id.tvlblcons);
		billBaseLabel = findViewById(R.id.tvlblbillbase);
		reading1 = findViewById(R.id.tvrdrdg1);
		consumption1 = findViewById(R.id.tvrdcons1);
		month2 = findViewById(R.id.tvrdmonth2);
		reading2 = findViewById(R.id.tvrdrdg2);
		consumption2 = findViewById(R.id.tvrdcons2);
		month3 = findViewById(R.id.tvrdmonth3);
		reading3 = findViewById(R.id.tvrdrdg3);
		// Bar chart that only populateChart fills; onCreate clears it before the fetch.
		chart = findViewById(R.id.chart1);

		month1 = findViewById(R.id.tvrdmonth1);
		consumption3 = findViewById(R.id.tvrdcons3);
		month4 = findViewById(R.id.tvrdmonth4);
		reading4 = findViewById(R.id.tvrdrdg4);
		consumption4 = findViewById(R.id.tvrdcons4);
		month5 = findViewById(R.id.tvrdmonth5);
		reading5 = findViewById(R.id.tvrdrdg5);
		consumption5 = findViewById(R.id.tvrdcons5);
		month6 = findViewById(R.id.tvrdmonth6);
		reading6 = findViewById(R.id.tvrdrdg6);
		consumption6 = findViewById(R.id.tvrdcons6);
		status1 = findViewById(R.id.tvrdsts1);
		status2 = findViewById(R.id.tvrdsts2);
		status3 = findViewById(R.id.tvrdsts3);
		status4 = findViewById(R.id.tvrdsts4);
		status5 = findViewById(R.id.tvrdsts5);
		status6 = findViewById(R.id.tvrdsts6);

		titleView = findViewById(R.id.tvtitle);
		billMonthLabel = findViewById(R.id.tvlblbillmonth);
		meterReadingLabel = findViewById(R.id.tvlblmtrreading);
		consumptionLabel = findViewById(R.id.tvlblcons);
		billBaseLabel = findViewById(R.id.tvlblbillbase);
		reading1 = findViewById(R.id.tvrdrdg1);
		consumption1 = findViewById(R.id.tvrdcons1);
		month2 = findViewById(R.id.tvrdmonth2);
		reading2 = findViewById(R.id.tvrdrdg2);
		consumption2 = findViewById(R.id.tvrdcons2);
		month3 = findViewById(R.id.tvrdmonth3);
		reading3 = findViewById(R.id.tvrdrdg3);
		chart = findViewById(R.id.chart1);

		month1 = findViewById(R.id.tvrdmonth1);
		consumption3 = findViewById(R.id.tvrdcons3);
		month4 = findViewById(R.id.tvrdmonth4);
		reading4 = findViewById(R.id.tvrdrdg4);
		consumption4 = findViewById(R.id.tvrdcons4);
		month5 = findViewById(R.id.tvrdmonth5);
		reading5 = findViewById(R.id.tvrdrdg5);
		consumption5 = findViewById(R.id.tvrdcons5);
		month6 = findViewById(R.id.tvrdmonth6);
		reading6 = findViewById(R.id.tvrdrdg6);
		consumption6 = findViewById(R.id.tvrdcons6);
		status1 = findViewById(R.id.tvrdsts1);
		status2 = findViewById(R.id.tvrdsts2);
		status3 = findViewById(R.id.tvrdsts3);
		status4 = findViewById(R.id.tvrdsts4);
		status5 = findViewById(R.id.tvrdsts5);
		status6 = findViewById(R.id.tvrdsts6);

		month7 = findViewById(R.id.tvrdmonth7);
		reading7 = findViewById(R.id.tvrdrdg7);
		consumption7 = findViewById(R.id.tvrdcons7);
		status7 = findViewById(R.id.tvrdsts7);
		month8 = findViewById(R.id.tvrdmonth8);
		reading8 = findViewById(R.id.tvrdrdg8);
		consumption8 = findViewById(R.id.tvrdcons8);
		status8 = findViewById(R.id.tvrdsts8);
		month9 = findViewById(R.id.tvrdmonth9);
		reading9 = findViewById(R.id.tvrdrdg9);
		consumption9 = findViewById(R.id.tvrdcons9);
		status9 = findViewById(R.id.tvrdsts9);
		month10 = findViewById(R.id.tvrdmonth10);
		reading10 = findViewById(R.id.tvrdrdg10);
		consumption10 = findViewById(R.id.tvrdcons10);
		status10 = findViewById(R.id.tvrdsts10);
		month11 = findViewById(R.id.tvrdmonth11);
		reading11 = findViewById(R.id.tvrdrdg11);
		consumption11 = findViewById(R.id.tvrdcons11);
		status11 = findViewById(R.id.tvrdsts11);
		month12 = findViewById(R.id.tvrdmonth12);
		reading12 = findViewById(R.id.tvrdrdg12);
		consumption12 = findViewById(R.id.tvrdcons12);
		status12 = findViewById(R.id.tvrdsts12);
		month13 = findViewById(R.id.tvrdmonth13);
		reading13 = findViewById(R.id.tvrdrdg13);
		consumption13 = findViewById(R.id.tvrdcons13);
		status13 = findViewById(R.id.tvrdsts13);
		month14 = findViewById(R.id.tvrdmonth14);
		reading14 = findViewById(R.id.tvrdrdg14);
		consumption14 = findViewById(R.id.tvrdcons14);
		status14 = findViewById(R.id.tvrdsts14);
		month15 = findViewById(R.id.tvrdmonth15);
		reading15 = findViewById(R.id.tvrdrdg15);
		consumption15 = findViewById(R.id.tvrdcons15);
		status15 = findViewById(R.id.tvrdsts15);
		month16 = findViewById(R.id.tvrdmonth16);
		reading16 = findViewById(R.id.tvrdrdg16);
		consumption16 = findViewById(R.id.tvrdcons16);
		status16 = findViewById(R.id.tvrdsts16);
		month17 = findViewById(R.id.tvrdmonth17);
		reading17 = findViewById(R.id.tvrdrdg17);
		consumption17 = findViewById(R.id.tvrdcons17);
		status17 = findViewById(R.id.tvrdsts17);
		month18 = findViewById(R.id.tvrdmonth18);
		reading18 = findViewById(R.id.tvrdrdg18);
		consumption18 = findViewById(R.id.tvrdcons18);
		status18 = findViewById(R.id.tvrdsts18);
		month19 = findViewById(R.id.tvrdmonth19);
		reading19 = findViewById(R.id.tvrdrdg19);
		consumption19 = findViewById(R.id.tvrdcons19);
		status19 = findViewById(R.id.tvrdsts19);
		month20 = findViewById(R.id.tvrdmonth20);
		reading20 = findViewById(R.id.tvrdrdg20);
		consumption20 = findViewById(R.id.tvrdcons20);
		status20 = findViewById(R.id.tvrdsts20);
		month21 = findViewById(R.id.tvrdmonth21);
		reading21 = findViewById(R.id.tvrdrdg21);
		consumption21 = findViewById(R.id.tvrdcons21);
		status21 = findViewById(R.id.tvrdsts21);
		month22 = findViewById(R.id.tvrdmonth22);
		reading22 = findViewById(R.id.tvrdrdg22);
		consumption22 = findViewById(R.id.tvrdcons22);
		status22 = findViewById(R.id.tvrdsts22);
		month23 = findViewById(R.id.tvrdmonth23);
		reading23 = findViewById(R.id.tvrdrdg23);
		consumption23 = findViewById(R.id.tvrdcons23);
		status23 = findViewById(R.id.tvrdsts23);
		month24 = findViewById(R.id.tvrdmonth24);
		reading24 = findViewById(R.id.tvrdrdg24);
		consumption24 = findViewById(R.id.tvrdcons24);
		status24 = findViewById(R.id.tvrdsts24);

		sessionStore=new SessionPrefs(this);
		// Fixed Hindi headings for the title and the four table columns.
		titleView.setText(" बिजली खपत पैटर्न ");
		billMonthLabel.setText("बिल माह");
		meterReadingLabel.setText("मीटर रीडिंग");
		consumptionLabel.setText("बिजली खपत");
		billBaseLabel.setText("बिल आधार");

		// Used as the progress dialog message before the request starts.
		loadingMessage = "कृपया प्रतीक्षा करें...";
		errorMessage = "\u0915\u0941\u091b \u0924\u0915\u0928\u093f\u0915\u0940 \u0915\u093e\u0930\u0923\u094b\u0902 \u0915\u0940 \u0935\u091c\u0939 \u0938\u0947 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u0939\u0940 \u0939\u094b \u092a\u093e \u0930\u0939\u0940 \u0939\u0948, \u0915\u0943\u092a\u092f\u093e \u0925\u094b\u095c\u0947 \u0938\u092e\u092f \u092c\u093e\u0926 \u092a\u0941\u0928\u0903 \u092a\u094d\u0930\u092f\u093e\u0938 \u0915\u0930\u0947\u0902\u0964";


		// Without a stored user, go back to the splash screen
		if (sessionStore.getUsername().equals("")) {
			// Start a new activity
			Intent intent = new Intent(this, splashactivity.class);
			// CLEAR_TOP finishes any activities above an existing splash instance in the back
			// stack, and finish() removes this screen too. The else branch is skipped, so no
			// request is sent.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {

			// Read only for a logged-in user; the task reads bpNumber while building its request,
			// so it must be set before execute().
			bpNumber = getIntent().getExtras().getString("bp_no");

			// Clearing resultSet and every row before the fetch means rows the response does not
			// reach stay blank rather than keeping earlier text.
			resultSet = null;
			month1.setText("");
			reading1.setText("");
			consumption1.setText("");
			status1.setText("");
			month2.setText("");
			reading2.setText("");
			consumption2.setText("");
			status2.setText("");
			month3.setText("");
			reading3.setText("");
			consumption3.setText("");
			status3.setText("");
			month4.setText("");
			reading4.setText("");
			consumption4.setText("");
			status4.setText("");
			month5.setText("");
			reading5.setText("");
			consumption5.setText("");
			status5.setText("");
			month6.setText("");
			reading6.setText("");
			consumption6.setText("");
			status6.setText("");
			month7.setText("");
			reading7.setText("");
			consumption7.setText("");
			status7.setText("");
			month8.setText("");
			reading8.setText("");
			consumption8.setText("");
			status8.setText("");
			month9.setText("");
			reading9.setText("");
			consumption9.setText("");
			status9.setText("");
			month10.setText("");
			reading10.setText("");
			consumption10.setText("");
			status10.setText("");
			month11.setText("");
			reading11.setText("");
			consumption11.setText("");
			status11.setText("");
			month12.setText("");
			reading12.setText("");
			consumption12.setText("");
			status12.setText("");
			month13.setText("");
			reading13.setText("");
			consumption13.setText("");
			status13.setText("");
			month14.setText("");
			reading14.setText("");
			consumption14.setText("");
			status14.setText("");
			month15.setText("");
			reading15.setText("");
			consumption15.setText("");
			status15.setText("");
			month16.setText("");
			reading16.setText("");
			consumption16.setText("");
			status16.setText("");
			month17.setText("");
			reading17.setText("");
			consumption17.setText("");
			status17.setText("");
			month18.setText("");
			reading18.setText("");
			consumption18.setText("");
			status18.setText("");
			month19.setText("");
			reading19.setText("");
			consumption19.setText("");
			status19.setText("");
			month20.setText("");
			reading20.setText("");
			consumption20.setText("");
			status20.setText("");
			month21.setText("");
			reading21.setText("");
			consumption21.setText("");
			status21.setText("");
			month22.setText("");
			reading22.setText("");
			consumption22.setText("");
			status22.setText("");
			month23.setText("");
			reading23.setText("");
			consumption23.setText("");
			status23.setText("");
			month24.setText("");
			reading24.setText("");
			consumption24.setText("");
			status24.setText("");


			// clear() drops any earlier bar data so that an empty chart shows while the request
			// runs.
			chart.invalidate();
			chart.clear();
			chart.invalidate();

			// Initialize the ProgressDialog
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(loadingMessage);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.show();
			// Not cancelable, so the user waits for onPostExecute, the only place where it is
			// dismissed.
			progressDialog.setCancelable(false);

			// Runs doInBackground off the main thread; results come back only through the
			// resultSet field, not through the task's return value.
			new FetchConsumptionTask().execute();
		}

	}

	/**
	 * Builds the bar chart from chartEntries and xAxisLabels. It is called only at the end of a
	 * row fill that completed without an exception, so with fewer than six data rows it shows
	 * fewer bars in the same 0 to 6 range.
	 */
	public final void populateChart() {



		BarDataSet set1 = new BarDataSet(
				chartEntries, "मासिक बिजली खपत (यूनिटों में)");
		// Each bar takes the next color from the template, cycling when there are more bars than
		// colors.
		set1.setColors(ColorTemplate.COLORFUL_COLORS);
		set1.setValueTextSize(14f);
		BarData data = new BarData(set1);
		// Width 0.8 leaves a 0.2 gap between bars placed one unit apart at x = 0.5, 1.5, …, 5.5.
		data.setBarWidth(0.8f);
		chart.setData(data);
		chart.notifyDataSetChanged();
		// The description text is blanked so that no caption appears on the chart.
		chart.getDescription().setText("");

		// Custom X-axis labels
		XAxis xAxis = chart.getXAxis();
		// Labels are looked up by axis index, so their order must match the order in which
		// onPostExecute added the entries.
		xAxis.setValueFormatter(new IndexAxisValueFormatter(xAxisLabels));
		// The left axis starts at zero, so bar heights are measured from no consumption.
		chart.getAxisLeft().setAxisMinimum(0f);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		xAxis.setGranularity(0f);
		xAxis.setDrawGridLines(true);
		xAxis.setGranularityEnabled(true);

		// With the axis fixed to 0..6 and the labels centred, each label sits between two grid
		// lines, where the half-unit bar positions fall; six bars fill the range exactly.
		xAxis.setCenterAxisLabels(true);
		chart.getXAxis().setAxisMinimum(0f);
		chart.getXAxis().setAxisMaximum(6.0f);

	}



	/**
	 * Fetches and shows the history. doInBackground does the network and crypto work,
	 * onPostExecute does every view update, and the two steps communicate only through resultSet.
	 */
	public final class FetchConsumptionTask extends AsyncTask<Object, Object, Object> {
		@Override
		public final Object doInBackground(Object... args) {
			// The endpoint, namespace and key material come from string resources; the SOAPAction
			// is the namespace with the method name appended.
			String wsdlUrl = getString(R.string.wsdl_url_SY);
			String namespace = getString(R.string.namespace_SY);
			String soapAction = getString(R.string.namespace_SY)
					+"MA_cons_dataset";
			String methodName = "MA_cons_dataset";
			SoapObject request = new SoapObject(namespace, methodName);

			// This pattern gives 14 digits (day, month, year, hour, minute, second), which are
			// placed in front of the customer number in the last request field.
			SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyyHHmmss");
			Date now = new Date();



			// The request is four pipe-separated fields: a fixed service name, the customer
			// number, a resource value, and the timestamp plus the customer number. For example,
			// bp 1234 gives ZBI_WSS_BILLHIST|1234|<resource value>|<14 digits>1234.
			String requestString = "ZBI_WSS_BILLHIST" + "|" + bpNumber + "|" + getString(R.string.seckey_ma) + "|"
					+ (formatter.format(now) + bpNumber);

			// Stays empty if encryption throws, and the empty string is then sent as the
			// parameter.
			String encryptedRequest ="";
			// Encrypt the request string with AES/CBC; the key bytes also serve as IV
			try {
				String keyString = getString(R.string.encr_decr_android);
				// The key is the first 16 UTF-8 bytes of the resource string. A shorter string
				// leaves the remaining bytes zero and a longer one is cut at 16, so the key length
				// is always 128 bits.
				byte[] keyBytes = new byte[16];  // 16 bytes (128 bits) for AES
				byte[] keyStringBytes = keyString.getBytes("UTF-8");
				System.arraycopy(keyStringBytes, 0, keyBytes, 0, Math.min(keyStringBytes.length, 16));

				// PKCS5 padding rounds the plaintext up to the next full 16-byte block, so a
				// 40-byte request becomes 48 bytes of ciphertext.
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
				IvParameterSpec iv = new IvParameterSpec(keyBytes);

				cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, iv);
				byte[] encryptedBytes = cipher.doFinal(requestString.getBytes("UTF-8"));
				// Base64.DEFAULT wraps the output lines and ends with a newline; the text is sent
				// exactly as produced.
				encryptedRequest = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
			} catch (Exception e) {

			}


			// buildEnvelope gets the request, the parameter name cons_string and the encrypted
			// text. dotNet and bodyOut are then set on the envelope it returns, with bodyOut
			// pointing at the same request object.
			SoapSerializationEnvelope soapEnvelope = RequestUtil.buildEnvelope(request, "cons_string", encryptedRequest);
			// dotNet makes ksoap2 serialize parameters in the style that ASP.NET services expect.
			soapEnvelope.dotNet = true;
			soapEnvelope.bodyOut = request;



			// Perform the SOAP call
			HttpTransportSE httpTransport = new HttpTransportSE(wsdlUrl);
			try {
				// Blocks this worker thread until the response arrives or an exception is thrown.
				httpTransport.call(soapAction, soapEnvelope);
				// bodyIn is cast without a check, so a response body of any other type throws into
				// the catch below.
				SoapObject root = ((SoapObject) soapEnvelope.bodyIn);

				// The response is unwrapped as property 0 of the body, then its property 1, then
				// the child named NewDataSet. A missing level or a wrong type throws here and
				// leaves resultSet null.
				resultSet = (SoapObject) ((SoapObject) ((SoapObject) root.getProperty(0)).getProperty(
						1)).getProperty(
						"NewDataSet");
			} catch (Exception e) {
				// Failures are only logged here; the UI learns of them when onPostExecute finds
				// resultSet null.
				e.printStackTrace();
			}
			// The return value is unused; onPostExecute reads resultSet instead.
			return null;
		}

		@Override
		public final void onPostExecute(Object result) {
			super.onPostExecute(result);

			try {
				// Dismissed first so the dialog closes even if parsing throws later; the catch
				// dismisses it again.
				progressDialog.dismiss(); // Dismiss the ProgressDialog
				// New lists on every run, so a repeated run does not append to the earlier bars.
				chartEntries = new ArrayList<>();
				xAxisLabels = new ArrayList<>();
				// Starts half a unit left of zero; each of rows 1 to 6 adds 1, giving x = 0.5,
				// 1.5, …, 5.5.
				float barX = -.5f;
				// A null resultSet throws here and goes straight to the error toast.
				int count = resultSet.getPropertyCount();

				// Example: with 8 properties (0 to 7), slot starts at 6 and the loop runs 7 times,
				// visiting 6, 5, …, 0. Rows 6 to 1 get properties 6 to 1, while property 0 and the
				// last property are not shown.
				int slot = count - 2; // Walk the rows backwards, skipping the last property

				// The loop count, not slot, bounds the walk. slot is decremented only after a
				// SoapObject, so a property of another type is read again on the next pass with
				// the same slot.
				for (int i = 1; i < count; i++) {
					Object entryObj = resultSet.getProperty(slot); // Get the entry at position slot

					if (entryObj instanceof SoapObject) {
						SoapObject entry = (SoapObject) entryObj;

						// Rows 1 to 6 also feed the chart. Because slot counts down, row 6 is
						// added first and becomes the leftmost bar at x = 0.5, and row 1 comes
						// last at x = 5.5.
						if (slot == 1) {
							barX = barX + 1f;
							// Each field has the anyType{} marker for an empty element stripped.
							// An empty BILL_MONTH reaches formatBillMonth as an empty string and
							// throws there, which ends the fill in the catch below.
							month1.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading1.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption1.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status1.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
							// parseInt reads the text just set on the view, so a non-integer
							// consumption such as 12.5 throws NumberFormatException; rows already
							// filled stay visible and the chart is not drawn.
							chartEntries.add(new BarEntry(barX, Integer.parseInt(consumption1.getText().toString().trim())));
							// The label is the formatted month from the same row, which keeps
							// labels aligned with entries.
							xAxisLabels.add(month1.getText().toString());
						}

						if (slot == 2) {
							barX = barX + 1f;
							month2.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading2.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption2.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status2.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
							chartEntries.add(new BarEntry(barX, Integer.parseInt(consumption2.getText().toString().trim())));
							xAxisLabels.add(month2.getText().toString());
						}

						if (slot == 3) {
							barX = barX + 1f;
							month3.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading3.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption3.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status3.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
							chartEntries.add(new BarEntry(barX, Integer.parseInt(consumption3.getText().toString().trim())));
							xAxisLabels.add(month3.getText().toString());
						}

						if (slot == 4) {
							barX = barX + 1f;
							month4.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading4.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption4.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status4.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
							chartEntries.add(new BarEntry(barX, Integer.parseInt(consumption4.getText().toString().trim())));
							xAxisLabels.add(month4.getText().toString());
						}

						if (slot == 5) {
							barX = barX + 1f;
							month5.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading5.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption5.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status5.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
							chartEntries.add(new BarEntry(barX, Integer.parseInt(consumption5.getText().toString().trim())));
							xAxisLabels.add(month5.getText().toString());
						}

						if (slot == 6) {
							barX = barX + 1f;
							month6.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading6.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption6.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status6.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
							chartEntries.add(new BarEntry(barX, Integer.parseInt(consumption6.getText().toString().trim())));
							xAxisLabels.add(month6.getText().toString());
						}

						// Rows 7 to 24 go to the table only and do not move barX, so the chart
						// never has more than six bars.
						if (slot == 7) {
							month7.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading7.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption7.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status7.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}

						if (slot == 8) {
							month8.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading8.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption8.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status8.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 9) {
							month9.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading9.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption9.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status9.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 10) {
							month10.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading10.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption10.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status10.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 11) {
							month11.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading11.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption11.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status11.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 12) {
							month12.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading12.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption12.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status12.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 13) {
							month13.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading13.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption13.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status13.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 14) {
							month14.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading14.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption14.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status14.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 15) {
							month15.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading15.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption15.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status15.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 16) {
							month16.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading16.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption16.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status16.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 17) {
							month17.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading17.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption17.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status17.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 18) {
							month18.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading18.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption18.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status18.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 19) {
							month19.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading19.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption19.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status19.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 20) {
							month20.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading20.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption20.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status20.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 21) {
							month21.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading21.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption21.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status21.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 22) {
							month22.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading22.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption22.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status22.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 23) {
							month23.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading23.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption23.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status23.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						if (slot == 24) {
							month24.setText(formatBillMonth(entry.getProperty("BILL_MONTH").toString().trim().replace("anyType{}", "")));
							reading24.setText(entry.getProperty("CURR_READ").toString().trim().replace("anyType{}", ""));
							consumption24.setText(entry.getProperty("CONSUMPTION").toString().trim().replace("anyType{}", "0"));
							status24.setText(entry.getProperty("MTR_STS").toString().trim().replace("anyType{}", ""));
						}
						// Reached only for SoapObject entries. Slot values outside 1 to 24 fall
						// through every branch but still count down.
						slot--;
					}
				}

				// Runs only if every visited row parsed; any earlier exception skips the chart.
				populateChart(); // Populate the chart with the data
			}
			catch (Exception ex)
			{
				// Reached for a null resultSet, an unexpected response shape, a short BILL_MONTH
				// or a non-integer consumption in rows 1 to 6.
				progressDialog.dismiss();
				Toast.makeText(consumption_pattern.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void clk_back(View view)
	{
		// Closes this screen and returns to whatever started it; the View parameter is unused.
		finish();
	}

	public void clk_home(View view)
	{
		Intent intent = new Intent(this, cons_profile.class);
		// CLEAR_TOP removes activities above an existing cons_profile in the back stack; this
		// method does not call finish() itself.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Turns a date-like string into Mon-yy: characters 0 to 3 are the year, 5 to 6 the month, and
	 * the character at 4 is skipped. For example, four year digits, a separator and "07" yield
	 * "Jul-" followed by the last two year digits.
	 */
	public final String formatBillMonth(String inputDate) {
		// Inputs shorter than 7 characters throw StringIndexOutOfBoundsException, which the catch
		// in onPostExecute turns into the error toast.
		String year = inputDate.substring(0, 4);
		String month = inputDate.substring(5, 7);

		String formattedDate = "";
		switch (month) {
			case "01":
				formattedDate = "Jan-";
				break;
			case "02":
				formattedDate = "Feb-";
				break;
			case "03":
				formattedDate = "Mar-";
				break;
			case "04":
				formattedDate = "Apr-";
				break;
			case "05":
				formattedDate = "May-";
				break;
			case "06":
				formattedDate = "Jun-";
				break;
			case "07":
				formattedDate = "Jul-";
				break;
			case "08":
				formattedDate = "Aug-";
				break;
			case "09":
				formattedDate = "Sep-";
				break;
			case "10":
				formattedDate = "Oct-";
				break;
			case "11":
				formattedDate = "Nov-";
				break;
			case "12":
				formattedDate = "Dec-";
				break;
			default:
				// Any month other than 01 to 12 returns an empty string rather than a partial
				// label, which leaves that row's month and chart label blank.
				return "";
		}

		// Keeps only the last two characters of the four-character year.
		formattedDate += year.substring(2);
		return formattedDate;
	}
}
