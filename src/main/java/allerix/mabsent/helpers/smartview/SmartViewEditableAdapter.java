/*
 * Binds a form's SmartViewItem list into a RecyclerView using one reusable row layout, whose
 * inputs are shown or hidden by field type. User input is written back into the items themselves,
 * so the items hold the form's state. getError checks that state, getValue reads one field, and
 * getData serializes the whole form, replacing image values with the photo the host placed in the
 * row's ImageView. Clicks that need the host, for a new choice, a photo or a place, go through
 * smartViewHandlingListener, which the host must set before those inputs are used.
 */
package allerix.mabsent.helpers.smartview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import allerix.mabsent.R;
import allerix.mabsent.helpers.ImageHelper;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;

/**
 * One input row per form field, by its type: "text", "number" (checked against min and max),
 * "choice" (a spinner, with a button for a new choice when the field has a newChoicePath), "image"
 * (a photo from the camera) and "place" ("longitude, latitude" from the location picker). Each
 * input writes its field's value.
 */
public class SmartViewEditableAdapter extends RecyclerView.Adapter<SmartViewEditableAdapter.ViewHolder> {

    /**
     * The new-choice button, the image view and the place text call this on click.
     */
    public SmartViewHandlingListener smartViewHandlingListener;
    /** In edit mode the fields marked isDisableOnEdit can't be changed. */
    public boolean isEditMode = false;
    /**
     * These are the fields in display order. They are also the live form values that the row
     * listeners write into.
     */
    List<SmartViewItem> datas = new ArrayList<>();
    /** The image fields' views by field id: the host puts a taken photo there, tagged with its path. */
    Map<String, ImageView> images = new HashMap<>();

    public SmartViewEditableAdapter(OnListFragmentInteractionListener listener) {
    }

    public void addAll(List<SmartViewItem> items) {
        // New items are added after those already present, and then every row is redrawn.
        datas.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smartview_editable, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SmartViewItem item = datas.get(position);
        // item is cleared before the views are set, so the text watcher, which fires on setText,
        // cannot write values into this field or into the previously bound one.
        holder.item = null;
        String type = item.getType();
        // A field is editable unless it is disabled outright, or it is disabled on edit while
        // isEditMode is set.
        boolean enabled = !item.isDisable() && !(isEditMode && item.isDisableOnEdit());
        holder.tvLabel.setText(item.isRequired() ? item.getLabel() + " *" : item.getLabel());
        // Each input's visibility is reset on every bind, because a recycled row may have shown a
        // different field type.
        holder.etNilai.setVisibility(type.equals("text") || type.equals("number") ? View.VISIBLE : View.GONE);
        holder.vwChoice.setVisibility(type.equals("choice") ? View.VISIBLE : View.GONE);
        holder.ivImage.setVisibility(type.equals("image") ? View.VISIBLE : View.GONE);
        holder.tvNilai.setVisibility(type.equals("place") ? View.VISIBLE : View.GONE);

        if (type.equals("choice")) {
            // Position 0 is "no choice", so an empty value stays empty.
            List<String> labels = new ArrayList<>();
            labels.add("-");
            labels.addAll(item.getChoicesValue());
            holder.spNilai.setAdapter(new ArrayAdapter<>(holder.mView.getContext(), android.R.layout.simple_spinner_dropdown_item, labels));
            // indexOf gives -1 for an empty or unknown value, so adding 1 selects the "-" entry at
            // position 0. Value "b" with ids [a, b] selects position 2.
            holder.spNilai.setSelection(item.getChoicesID().indexOf(item.getValue()) + 1);
            holder.spNilai.setEnabled(enabled);
            // The new-choice button appears only on an editable field that has a newChoicePath.
            holder.btnNew.setVisibility(enabled && !item.getNewChoicePath().equals("") ? View.VISIBLE : View.GONE);
        } else if (type.equals("image")) {
            // The view is registered under the field id so that hasPhoto and getData can find it
            // later.
            images.put(item.getId(), holder.ivImage);
            // A tagged view already holds a photo taken here, which must not be replaced by the
            // stored image. An untagged view loads the stored value as an image URI.
            if (holder.ivImage.getTag() == null && !item.getValue().equals(""))
                ImageHelper.displayImage(holder.ivImage, item.getValue(), null);
            holder.ivImage.setEnabled(enabled);
        } else if (type.equals("place")) {
            holder.tvNilai.setText(item.getValue());
            holder.tvNilai.setEnabled(enabled);
        } else {
            // Number fields accept a sign and a decimal point, matching the Double parsing in
            // getError.
            holder.etNilai.setInputType(type.equals("number")
                    ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED
                    : InputType.TYPE_CLASS_TEXT);
            // setText fires the watcher, which does nothing while item is null.
            holder.etNilai.setText(item.getValue());
            holder.etNilai.setEnabled(enabled);
        }
        // item is set last, so from this point input on the row writes to this field.
        holder.item = item;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /** "" when every field may be saved, else what is wrong with the first that may not. */
    public String getError() {
        for (SmartViewItem item : datas) {
            String value = item.getValue();
            // An image counts as filled when it has a stored value or a photo taken here. Other
            // fields are empty when blank after trimming, so "  " counts as empty.
            boolean empty = item.getType().equals("image") ? value.equals("") && !hasPhoto(item) : value.trim().equals("");
            if (item.isRequired() && empty)
                return item.getLabel() + " harus diisi";
            // Range checks run only on non-empty numbers, so an empty optional number passes.
            if (item.getType().equals("number") && !empty) {
                try {
                    double number = Double.parseDouble(value);
                    // Either bound may be null. With min "1", max "10" and value "12" the check
                    // fails, and the message shows "-" in place of any missing bound.
                    if ((item.getMin() != null && number < Double.parseDouble(item.getMin()))
                            || (item.getMax() != null && number > Double.parseDouble(item.getMax())))
                        return item.getLabel() + " harus antara " + (item.getMin() == null ? "-" : item.getMin())
                                + " dan " + (item.getMax() == null ? "-" : item.getMax());
                } catch (NumberFormatException e) {
                    return item.getLabel() + " harus berupa angka";
                }
            }
        }
        // The empty string means no field failed.
        return "";
    }

    /** The value of the field with this id, or null when the form has none. */
    public String getValue(String id) {
        // The first field with a matching id is the one returned.
        for (SmartViewItem item : datas)
            if (item.getId().equals(id))
                return item.getValue();
        return null;
    }

    /** Every field as {id, value}; a photo taken here goes as Base64 PNG. */
    public JSONArray getData() throws JSONException {
        JSONArray data = new JSONArray();
        for (SmartViewItem item : datas) {
            String value = item.getValue();
            // Only a photo taken here is encoded. A stored image keeps its existing value.
            if (item.getType().equals("image") && hasPhoto(item)) {
                // The host is expected to have put a BitmapDrawable on the view, because the
                // bitmap is taken from it through this cast.
                Bitmap bitmap = ((BitmapDrawable) images.get(item.getId()).getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                // NO_WRAP keeps the Base64 on one line, with no newlines inside the JSON string.
                value = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
            }
            data.put(new JSONObject().put("id", item.getId()).put("value", value));
        }
        return data;
    }

    private boolean hasPhoto(SmartViewItem item) {
        ImageView ivImage = images.get(item.getId());
        // The tag marks a photo taken here, since a view loaded from a stored value has no tag.
        return ivImage != null && ivImage.getTag() != null;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView tvLabel;
        public final EditText etNilai;
        public final View vwChoice;
        public final Spinner spNilai;
        public final Button btnNew;
        public final ImageView ivImage;
        public final TextView tvNilai;
        /** The bound field; null while binding, so that setting the views changes no value. */
        SmartViewItem item;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            tvLabel = view.findViewById(R.id.tvLabel);
            etNilai = view.findViewById(R.id.etNilai);
            vwChoice = view.findViewById(R.id.vwChoice);
            spNilai = view.findViewById(R.id.spNilai);
            btnNew = view.findViewById(R.id.btnNew);
            ivImage = view.findViewById(R.id.ivImage);
            tvNilai = view.findViewById(R.id.tvNilai);

            // One watcher serves both the text/number field and the place text, because a row
            // shows only one of them.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Nothing is written while the row is being bound.
                    if (item != null)
                        item.setValue(s.toString());
                }
            };
            etNilai.addTextChangedListener(watcher);
            // The place picker sets tvNilai's text, and this watcher turns that text into the
            // field value.
            tvNilai.addTextChangedListener(watcher);
            spNilai.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (item != null)
                        item.setValue(position == 0 ? "" : item.getChoicesID().get(position - 1));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            btnNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host receives the bound field so it can add a choice to it.
                    smartViewHandlingListener.NewChooice(item);
                }
            });
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host receives the view to put a photo into, and tags it as hasPhoto
                    // expects.
                    smartViewHandlingListener.RequestImage(ivImage);
                }
            });
            tvNilai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smartViewHandlingListener.PlacePicker(tvNilai);
                }
            });
        }
    }
}
