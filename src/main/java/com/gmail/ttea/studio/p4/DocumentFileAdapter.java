/*
 * Shows a list of DocumentFiles as rows with name, parent path, readable size and last-modified
 * date. A click on any of a row's five views goes to one listener, along with the row's position.
 * The adapter holds the caller's list by reference, so a change to that list shows only after a
 * RecyclerView notify call.
 */
package com.gmail.ttea.studio.p4;

import static com.gmail.ttea.studio.p4.P4Helper.*;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class DocumentFileAdapter extends RecyclerView.Adapter<DocumentFileAdapter.ViewHolder> {
    public ArrayList<DocumentFile> mDocFiles;
    public Context mContext;
    /**
     * Null until set, and clicks are ignored while it is null.
     */
    public OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    public DocumentFileAdapter(Context context, ArrayList<DocumentFile> docFiles){
        mContext = context;
        mDocFiles = docFiles;
    }

    @NonNull
    @Override
    public DocumentFileAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.layout_doc_file_row, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DocumentFileAdapter.ViewHolder viewHolder, int i) {
        String fileName = mDocFiles.get(i).getName();
        String fullPath = mDocFiles.get(i).getUri().getPath();
        String fileSize = P4Helper.getReadableFileSize(mDocFiles.get(i).length());
        Date lastModified = new Date(mDocFiles.get(i).lastModified());
        // A new formatter is made on each bind, using the default locale and the shared pattern
        // from P4Helper.
        String lastModifiedStr = new SimpleDateFormat(DEFAULT_SIMPLE_DATE_FORMAT).format(lastModified);
        // Only the trailing name is removed, so the same text elsewhere in the path stays.
        String filePath = StringUtils.removeEnd(fullPath, fileName);

        viewHolder.tvFileName.setText(fileName);
        viewHolder.tvFilePath.setText(filePath);
        viewHolder.tvFileSize.setText(fileSize);
        viewHolder.tvFileDate.setText(lastModifiedStr);
    }

    @Override
    public int getItemCount() {
        return mDocFiles.size();
    }

    /**
     * Non-static so onClick reads the adapter's current listener, including one set after the row
     * was bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvFileName, tvFilePath, tvFileSize, tvFileDate;
        public ImageButton ibRemoveDocFile;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvFileName = itemView.findViewById(R.id.tv_rv_row_name);
            tvFilePath = itemView.findViewById(R.id.tv_rv_row_path);
            tvFileSize = itemView.findViewById(R.id.tv_rv_row_size);
            tvFileDate = itemView.findViewById(R.id.tv_rv_row_date);
            ibRemoveDocFile = itemView.findViewById(R.id.ib_remove_doc_file);
            // All five views share one handler; the listener tells them apart by the View it
            // receives, such as the remove button.
            tvFileName.setOnClickListener(this);
            tvFilePath.setOnClickListener(this);
            tvFileSize.setOnClickListener(this);
            tvFileDate.setOnClickListener(this);
            ibRemoveDocFile.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewItemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is
                // pending, and the listener receives that value unchanged.
                onRecyclerViewItemClickListener.onItemClick(getAdapterPosition(), v);
            }
        }
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }
}
