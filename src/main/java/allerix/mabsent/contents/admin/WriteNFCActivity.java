/*
 * Writes one MIME record, built from the CODE and MIME extras of the starting intent, onto the
 * next NFC tag the user taps. onCreate posts enableTagWriteMode to the main looper, which sets
 * mWriteMode and turns on foreground dispatch, and onResume re-enables dispatch while that flag is
 * set. onNewIntent builds the message and calls writeTag. On success it posts disableTagWriteMode
 * and finish, while a failed write keeps write mode on so the user can tap again.
 */
package allerix.mabsent.contents.admin;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import allerix.mabsent.R;
import allerix.mabsent.contents.main.MenuActivity;

public class WriteNFCActivity extends MenuActivity {

    private NfcAdapter mNfcAdapter;
    /**
     * Gates both onNewIntent and onResume. It is cleared only by disableTagWriteMode after a
     * successful write.
     */
    boolean mWriteMode = false;
    private PendingIntent mNfcPendingIntent;
    String code ="";
    String mime = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_nfc);

        // In onNewIntent, code becomes the record payload and mime becomes its type.
        code = getIntent().getStringExtra("CODE");
        mime = getIntent().getStringExtra("MIME");
        ((TextView) findViewById(R.id.tvCode)).setText(code);

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mNfcPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, WriteNFCActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // Posting delays enableTagWriteMode until onCreate and the first onResume have finished,
        // since dispatch can only be enabled for a resumed activity.
        Handler mainHandler = new Handler(this.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                enableTagWriteMode();
            }
        };
        mainHandler.post(myRunnable);

        setTitle("Write NFC");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The system drops the foreground dispatch when the activity pauses. The first resume
        // comes before the runnable posted in onCreate, which turns write mode on.
        if (mWriteMode)
            enableTagWriteMode();
    }

    private void enableTagWriteMode() {
        // The flag is set before the adapter check, but without NFC the activity finishes anyway.
        mWriteMode = true;
        IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter[] mWriteTagFilters = new IntentFilter[] { tagDetected };
        if(mNfcAdapter == null) {
            Toast.makeText(this, "Device ini tidak support NFC", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // A single TAG_DISCOVERED filter with null tech lists delivers every discovered tag to
        // onNewIntent.
        mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, null);
    }
    private void disableTagWriteMode() {
        mWriteMode = false;
        // Reached only after a successful write, which needed a non-null mNfcAdapter.
        mNfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if(mWriteMode && NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            // The payload is code's bytes in the platform default charset.
            NdefRecord mimeRecord = NdefRecord.createMime(mime, code.getBytes());
            NdefMessage mRecordMessage = new NdefMessage(new NdefRecord[] {
                    mimeRecord
            });

            boolean result = writeTag(mRecordMessage, t);
            if(result) {
                Toast.makeText(this, "Berhasil menyalin code", Toast.LENGTH_LONG).show();

                // Disabling dispatch and finishing are posted, so both run after onNewIntent
                // returns.
                Handler mainHandler = new Handler(this.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        disableTagWriteMode();
                        finish();
                    }
                };
                mainHandler.post(myRunnable);
            }
        }
    }

    public boolean writeTag(NdefMessage message, Tag tag) {
        // This is the length of the whole encoded NDEF message, headers included, and it is
        // compared with getMaxSize below.
        int size = message.toByteArray().length;
        // Each connected technology is closed when its write is done, whatever the outcome.
        try (Ndef ndef = Ndef.get(tag)) {
            if (ndef != null) {
                ndef.connect();
                if (!ndef.isWritable()) {
                    Toast.makeText(getApplicationContext(), "Error: tag not writable", Toast.LENGTH_SHORT).show();
                    return false;
                }else if (ndef.getMaxSize() < size) {
                    Toast.makeText(getApplicationContext(), "Error: tag too small", Toast.LENGTH_SHORT).show();
                    return false;
                }else {
                    ndef.writeNdefMessage(message);
                    return true;
                }
            } else {
                // An unformatted tag is formatted and given the message in the single format call.
                NdefFormatable format = NdefFormatable.get(tag);
                if (format != null) {
                    try {
                        format.connect();
                        format.format(message);
                        return true;
                    } catch (IOException e) {
                        return false;
                    } finally {
                        format.close();
                    }
                }else {
                    return false;
                }
            }
        } catch (Exception e) {
            // Any exception from connect, write or format, such as a tag removed mid-write,
            // becomes false without a toast.
            return false;
        }
    }
}
