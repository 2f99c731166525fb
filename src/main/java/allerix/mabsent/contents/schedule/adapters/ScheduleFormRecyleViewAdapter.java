/*
 * Lists a schedule's form fields as rows grouped under headers and lets the user change a field's
 * value in a MaterialDialog. In mode 0 or 1 each row shows a field's name, group header and
 * current value; any other mode only replaces the label with a fixed text. When isEditable is set,
 * a row tap builds the dialog and fills in the input that matches the field's tipe, or a fixed
 * choice list outside mode 0. On SIMPAN the chosen input is written back into the item and the
 * listener is told with action code 1. The Context saved when an item view is created is reused
 * for the dialog and its spinner adapters.
 */
package allerix.mabsent.contents.schedule.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import allerix.mabsent.R;
import allerix.mabsent.interfaces.OnListFragmentInteractionListener;
import allerix.mabsent.models.ScheduleFormItem;

public class ScheduleFormRecyleViewAdapter extends RecyclerView.Adapter<ScheduleFormRecyleViewAdapter.ViewHolder> {

    private final OnListFragmentInteractionListener mListener;
    public List<ScheduleFormItem> data = new ArrayList<>();
    /**
     * Selects how rows and the edit dialog behave: 0 edits the field according to its tipe, and
     * any other value uses the fixed three-choice list. It is set only through the second
     * constructor.
     */
    int mode = 0;
    public boolean isLoading = false;
    public boolean isEditable = true;
    /**
     * Set in onCreateViewHolder from an item view's context; the dialog builder and both spinner
     * adapters depend on it.
     */
    Context context;

    public ScheduleFormRecyleViewAdapter(OnListFragmentInteractionListener listener) {
        mListener = listener;
    }

    public ScheduleFormRecyleViewAdapter(OnListFragmentInteractionListener listener, int _mode) {
        mListener = listener;
        mode = _mode;
    }

    @Override
    public int getItemViewType(int position) {
        return isLoading ? 1 : (data.size() == 0) ? 3 : 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_loading, parent, false);
            return new ViewHolder(view);
        } else if(viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_empty, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_schedule_form, parent, false);
            // Only item rows set this, and only item rows get a click listener, so it is set
            // before any dialog can be built.
            context = view.getContext();
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if(holder.getItemViewType() == 2) {
            // The item is captured once here, and the dialog callback below changes this same
            // object, so data already holds the edited value when the listener is called.
            final ScheduleFormItem scheduleFormItem = data.get(position);

            // Modes 0 and 1 bind the same way. For other modes only the label is replaced, and the
            // rest of the row keeps whatever the layout or an earlier binding left.
            if(mode == 0) {
                holder.loadData(scheduleFormItem, position);
            } else if(mode == 1) {
                holder.loadData(scheduleFormItem, position);
            } else {
                holder.tvLabel.setText("Isian Pilihan");
            }

            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With editing off a tap does nothing, and no dialog is built.
                    if (!isEditable)
                        return;

                    // The dialog is built first so its custom view exists, then its inputs are
                    // filled below before show(). The positive callback later reads the same views
                    // again through dialog.getCustomView().
                    MaterialDialog dialog = new MaterialDialog.Builder(context)
                            .title("Ubah Nilai")
                            .customView(R.layout.dialog_schedule_form, true)
                            .positiveText("SIMPAN")
                            .negativeText("BATAL")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    View view = dialog.getCustomView();
                                    EditText etNilaiText = (EditText) view.findViewById(R.id.etNilaiText);
                                    EditText etNilaiAngka = (EditText) view.findViewById(R.id.etNilaiAngka);
                                    Spinner spNilaiPilihan = (Spinner) view.findViewById(R.id.spNilaiPilihan);
                                    RadioGroup rdoNilaiYaTidak = (RadioGroup) view.findViewById(R.id.rdoNilaiYaTidak);
                                    RadioButton rdoYa = (RadioButton) view.findViewById(R.id.rdoYa);


                                    // Outside mode 0 the dialog shows only the fixed list, so its
                                    // choice is the answer. In mode 0 tipe decides which input
                                    // holds it. 1 is free text, 2 is the number field, 3 is the
                                    // yes/no pair stored as "Iya" or "Tidak", and 4 is a choice
                                    // from the semicolon-separated pilihan list.
                                    if (mode != 0) {
                                        scheduleFormItem.setValue(spNilaiPilihan.getSelectedItem().toString());
                                    } else if (scheduleFormItem.getTipe() == 1) {
                                        scheduleFormItem.setValue(etNilaiText.getText().toString());
                                    }else if (scheduleFormItem.getTipe() == 2) {
                                        scheduleFormItem.setValue(etNilaiAngka.getText().toString());
                                    } else if (scheduleFormItem.getTipe() == 4) {
                                        String[] dataSplit = scheduleFormItem.getPilihan().split(";");
                                        // The spinner was filled from the same split of pilihan,
                                        // so its selected position indexes this array; for
                                        // example, pilihan "A;B;C" with the second entry chosen
                                        // stores "B".
                                        scheduleFormItem.setValue(dataSplit[spNilaiPilihan.getSelectedItemPosition()]);
                                    } else if (scheduleFormItem.getTipe() == 3) {
                                        rdoNilaiYaTidak.setVisibility(View.VISIBLE);
                                        if (rdoYa.isChecked())
                                            scheduleFormItem.setValue("Iya");
                                        else
                                            scheduleFormItem.setValue("Tidak");
                                    }

                                    // Runs only from the SIMPAN callback; BATAL has no callback
                                    // here, so cancelling leaves the item unchanged and the
                                    // listener is not called.
                                    mListener.onListFragmentInteraction(scheduleFormItem, 1);
                                }
                            })
                            .build();
                    // mendapatkan elemen modal dialog
                    View view = dialog.getCustomView();
                    TextView tvNama = (TextView) view.findViewById(R.id.etNama);
                    EditText etNilaiText = (EditText) view.findViewById(R.id.etNilaiText);
                    EditText etNilaiAngka = (EditText) view.findViewById(R.id.etNilaiAngka);
                    Spinner spNilaiPilihan = (Spinner) view.findViewById(R.id.spNilaiPilihan);
                    RadioGroup rdoNilaiYaTidak = (RadioGroup) view.findViewById(R.id.rdoNilaiYaTidak);
                    RadioButton rdoYa = (RadioButton) view.findViewById(R.id.rdoYa);
                    RadioButton rdoTidak = (RadioButton) view.findViewById(R.id.rdoTidak);

                    // In mode 0 only the input that matches tipe is made visible and prefilled, so
                    // the positive callback reads from the same widget the user edited.
                    if(mode == 0) {
                        // set data ke modal dialog
                        tvNama.setText(scheduleFormItem.getNama());

                        if (scheduleFormItem.getTipe() == 1) {
                            etNilaiText.setVisibility(View.VISIBLE);
                            etNilaiText.setText(scheduleFormItem.getValue());
                            etNilaiText.requestFocus();
                        } else if (scheduleFormItem.getTipe() == 2) {
                            etNilaiAngka.setVisibility(View.VISIBLE);
                            etNilaiAngka.setText(scheduleFormItem.getValue());
                            etNilaiAngka.requestFocus();
                        } else if (scheduleFormItem.getTipe() == 4) {
                            String[] dataSplit = scheduleFormItem.getPilihan().split(";");
                            spNilaiPilihan.setVisibility(View.VISIBLE);
                            spNilaiPilihan.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, dataSplit));
                            // A current value that is not in the list gives indexOf -1, which
                            // Math.max turns into 0; for example, pilihan "A;B;C" with value "C"
                            // selects 2, and with value "" selects 0.
                            spNilaiPilihan.setSelection(Math.max(0, Arrays.asList(dataSplit).indexOf(scheduleFormItem.getValue())));
                        } else if (scheduleFormItem.getTipe() == 3) {
                            rdoNilaiYaTidak.setVisibility(View.VISIBLE);
                            // Any value other than exactly "Iya", including an empty one,
                            // prechecks Tidak, so saving without a change stores "Tidak".
                            if (scheduleFormItem.getValue().equals("Iya"))
                                rdoYa.setChecked(true);
                            else
                                rdoTidak.setChecked(true);
                        }
                    } else {
                        tvNama.setText("Isian Pilihan");
                        spNilaiPilihan.setVisibility(View.VISIBLE);
                        // These three labels are what the positive callback stores as the value
                        // outside mode 0.
                        spNilaiPilihan.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, new String[]{"Pilihan 1", "Pilihan 2", "Pilihan 3"}));
                    }

                    dialog.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row stands for the loading or empty state; otherwise there is one row per item,
        // which matches getItemViewType.
        return (isLoading || data.size() == 0) ? 1 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView, vHeaderLine;
        public TextView tvHeader, tvLabel, tvNilai;
        ScheduleFormItem scheduleFormItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            vHeaderLine = view.findViewById(R.id.vwHeaderLine);
            tvHeader = (TextView) view.findViewById(R.id.tvHeader);
            tvLabel = (TextView) view.findViewById(R.id.tvLabel);
            tvNilai = (TextView) view.findViewById(R.id.tvNilai);
        }

        /**
         * pos is passed in so the previous item's group can be compared, because a header appears
         * only at the start of each run of equal groups.
         */
        void loadData(ScheduleFormItem sfi, int pos) {
            scheduleFormItem = sfi;

            tvLabel.setText(scheduleFormItem.getNama());
            tvHeader.setText(scheduleFormItem.getGroup());

            // getValue and getGroup are dereferenced directly, so items are expected to hold
            // non-null strings; an empty value is shown as "-".
            if(scheduleFormItem.getValue().equals(""))
                tvNilai.setText("-");
            else
                tvNilai.setText(scheduleFormItem.getValue());

            // Visibility is reset first because a recycled holder may still have its header hidden
            // from an earlier row.
            vHeaderLine.setVisibility(View.VISIBLE);
            tvHeader.setVisibility(View.VISIBLE);

            if (scheduleFormItem.getGroup().equals("")) {
                vHeaderLine.setVisibility(View.GONE);
                tvHeader.setVisibility(View.GONE);
            }

            // Example: groups "A", "A", "B" show headers at positions 0 and 2 and hide it at 1.
            // For an empty group that follows a different group, the line is turned back on while
            // the header text stays hidden.
            if (pos > 0) {
                if (data.get(pos - 1).getGroup().equals(scheduleFormItem.getGroup())) {
                    vHeaderLine.setVisibility(View.GONE);
                    tvHeader.setVisibility(View.GONE);
                } else
                    vHeaderLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
