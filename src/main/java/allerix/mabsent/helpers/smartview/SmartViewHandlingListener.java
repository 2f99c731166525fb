/*
 * Callbacks implemented by SmartViewFormActivity, which sets itself as the editable adapter's
 * listener, for image, new-choice and location requests.
 */
package allerix.mabsent.helpers.smartview;

import android.widget.ImageView;
import android.widget.TextView;

public interface SmartViewHandlingListener {
    void RequestImage(ImageView ivImage);
    void NewChooice(SmartViewItem smartViewItem);
    void PlacePicker(TextView tvNilai);
}
