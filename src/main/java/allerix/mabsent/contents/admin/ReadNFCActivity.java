/*
 * Reads an NFC tag while this screen is in front and shows the payload of the tag's first
 * MIME-typed NDEF record. onResume registers foreground dispatch so that a tag scanned while the
 * activity is visible reaches this same instance through onNewIntent, and onPause removes it
 * again. NdefReaderTask pulls the type and payload off the UI thread. Its onPostExecute shows the
 * payload, reports it through dataService and, for one MIME type, enables a button that opens a
 * web detail page.
 */
package allerix.mabsent.contents.admin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;
import allerix.mabsent.contents.main.WebActivity;
import allerix.mabsent.helpers.async.IRestClientCallback;
import allerix.mabsent.helpers.async.ServiceRestClient;
import allerix.mabsent.services.DataService;

public class ReadNFCActivity extends MenuActivity {
    TextView tvCode;
    Button btnDetail;
    /**
     * Passed as the tech-list argument of enableForegroundDispatch in onResume, next to the single
     * intent filter built there.
     */
    private final String[][] techList = new String[][] {
            new String[] {
                    NfcA.class.getName(),
                    NfcB.class.getName(),
                    NfcF.class.getName(),
                    NfcV.class.getName(),
                    IsoDep.class.getName(),
                    MifareClassic.class.getName(),
                    MifareUltralight.class.getName(),
                    Ndef.class.getName()
            }
    };
    /**
     * Every NdefReaderTask uses this one instance and calls NfcInfo with key 1. Whichever callback
     * fires overwrites tvCode, so the payload shown first is replaced by the server's reply or by
     * an error text.
     */
    DataService dataService = new DataService(new IRestClientCallback() {
        @Override
        public void OnSuccess(int key, Object response) {
            String code = (String) response;
            tvCode.setText(code);
        }

        @Override
        public void OnError(int key, String error) {
            tvCode.setText("Terjadi Kesalahan : " + error);
        }

        @Override
        public Activity GetActivity(int key) {
            return ReadNFCActivity.this;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_nfc);
        tvCode = (TextView) findViewById(R.id.tvCode);
        btnDetail = (Button) findViewById(R.id.btnDetail);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // FLAG_ACTIVITY_SINGLE_TOP lets a scanned tag reach this running instance through
        // onNewIntent instead of starting a new copy of the activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        ndef.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        ndef.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter == null) {
            Toast.makeText(this, "Device ini tidak support NFC", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        adapter.enableForegroundDispatch(this, pendingIntent, new IntentFilter[]{ndef}, techList);

        // onNewIntent never replaces getIntent(), so this still returns the launching intent. An
        // activity opened by an NDEF intent therefore reads that launch tag again on each resume.
        if(NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())){
            Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
            new NdefReaderTask().execute(tag);
        }

        setTitle("NFC Info");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dispatch is turned off as the activity leaves the foreground, and onResume turns it back
        // on.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter == null) {
            Toast.makeText(this, "Device ini tidak support NFC", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        adapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        // Only TAG_DISCOVERED intents start a read here. NDEF_DISCOVERED and TECH_DISCOVERED
        // deliveries are ignored.
        if(action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)){
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            new NdefReaderTask().execute(tag);

        }
    }

    /**
     * Produces {type, payload} of the first MIME-media record. It returns null when the tag has no
     * NDEF support, has no cached message, or has no such record.
     */
    private class NdefReaderTask extends AsyncTask<Tag, Void, String[]> {

        @Override
        protected String[] doInBackground(Tag... params) {
            Tag tag = params[0];

            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                // NDEF is not supported by this Tag.
                return null;
            }

            // Uses the message the system read when the tag was discovered, so no connect() or tag
            // I/O happens here.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage == null) {
                return null;
            }

            NdefRecord[] records = ndefMessage.getRecords();
            for (NdefRecord ndefRecord : records) {
                if (ndefRecord.getTnf() == NdefRecord.TNF_MIME_MEDIA)
                {
                    // Both type and payload are decoded with the platform default charset. A
                    // record of type text/x with payload ABC yields {"text/x", "ABC"}.
                    String recordStr = new String(ndefRecord.getPayload());
                    return new String[]{new String(ndefRecord.getType()), recordStr};
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String[] result) {
            // A null result leaves the earlier text and button state untouched.
            if (result != null) {
                tvCode.setText(result[1]);
                dataService.NfcInfo(1, result[0], result[1]);
                // Only this exact type shows the button. Any other type hides it, which clears a
                // button left visible by an earlier scan.
                if(result[0].equals("application/allerix.mabsent.trap")) {
                    btnDetail.setVisibility(View.VISIBLE);
                    btnDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ReadNFCActivity.this, WebActivity.class);
                            // The listener captures this scan's result, so the page opened matches
                            // the last tag of this type that was read.
                            intent.putExtra("URL", ServiceRestClient.BASE_URL + "info/nfc?type=" + result[0] + "&code=" + result[1]);
                            intent.putExtra("TITLE", "Trap Info - " + result[1]);
                            startActivity(intent);
                        }
                    });
                } else {
                    btnDetail.setVisibility(View.GONE);
                }

            }
        }
    }
}
