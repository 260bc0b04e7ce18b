/*
 * Binds task entries to RecyclerView rows and sends claim taps back through OnTaskClickListener
 * with the task id. setData copies the list and refreshes the view. onBindViewHolder chooses the
 * button text and whether the button is clickable from the task's status. needsTopOffset reads the
 * same list so a caller can add space between groups, which relies on tasks of one type being
 * adjacent.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.index.entity.TaskInfoBean;
import com.mianfeia.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The task centre list: each task's name, its reward and a button. A task that is done but not
 * yet rewarded (status 2) can be claimed; claimed tasks (status 1) show as finished.
 */
public class TaskListAdapter extends RecyclerView.Adapter<TaskListAdapter.TaskViewHolder> {

    public interface OnTaskClickListener {
        /**
         * Receives the numeric task id converted with String.valueOf.
         */
        void onTaskClick(String id);
    }

    private final Context context;
    private final List<TaskInfoBean.DataBean> tasks = new ArrayList<>();
    private OnTaskClickListener listener;

    public TaskListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TaskInfoBean.DataBean> data) {
        tasks.clear();
        if (data != null) {
            tasks.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskViewHolder(LayoutInflater.from(context).inflate(R.layout.item_task_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        final TaskInfoBean.DataBean task = tasks.get(position);
        holder.nameView.setText(task.getTaskName());
        // The reward is formatted into the txt_task_award string resource, with getAwardNum as its
        // argument.
        holder.awardView.setText(context.getString(R.string.txt_task_award, task.getAwardNum()));
        if (task.getStatus() == 2) {
            holder.actionView.setText(R.string.txt_task_receive);
            holder.actionView.setEnabled(true);
            // Set anew on every bind because holders are recycled. The listener field is read at
            // click time, so a listener set after binding still receives taps.
            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTaskClick(String.valueOf(task.getId()));
                    }
                }
            });
        } else {
            // Any status other than 1 or 2 shows the in-progress text. Clearing the click listener
            // stops a recycled row that was once claimable from firing.
            holder.actionView.setText(task.getStatus() == 1 ? R.string.txt_task_finished : R.string.txt_task_doing);
            holder.actionView.setEnabled(false);
            holder.actionView.setOnClickListener(null);
        }
    }

    /** The first task and the first of each task type start a new group with a gap above it. */
    public boolean needsTopOffset(int position) {
        // Out-of-range positions, such as RecyclerView.NO_POSITION (-1) from a detached view, get
        // no gap.
        if (position < 0 || position >= tasks.size()) {
            return false;
        }
        // Only neighbours are compared, so tasks must already be grouped by type; for example,
        // types 1, 1, 2, 1 start groups at positions 0, 2 and 3.
        return position == 0 || tasks.get(position).getType() != tasks.get(position - 1).getType();
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    static class TaskViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView awardView;
        final TextView actionView;

        TaskViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_task_name);
            awardView = (TextView) itemView.findViewById(R.id.item_task_award);
            actionView = (TextView) itemView.findViewById(R.id.item_task_action);
        }
    }
}
