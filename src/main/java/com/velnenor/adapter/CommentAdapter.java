/*
 * Keeps a list of CommentItem rows that callers replace with setItems or empty with clear,
 * notifying the RecyclerView themselves since neither method does. Each bind fills the name, date
 * and text, wires three controls to the listener, and rebuilds the reply rows by parsing the
 * comment's stored reply JSON and inflating one child view per object entry. All callbacks pass
 * the position read at click time, and a null listener makes taps do nothing.
 */
package com.velnenor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnenor.R;
import com.velnenor.model.CommentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The comments of one work item or notice, each with its replies built from the comment's "Reply"
 * array (SubId, SubCommentText, SubUserDetails{Name, PhotoPath}). A comment's delete goes to
 * onCommentClick; its reply and edit, and a reply's edit and delete, go to onCommentAction.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    /**
     * Event strings handed to onCommentAction; a comment's own delete never uses EVENT_DELETE, as
     * it goes to onCommentClick.
     */
    public static final String EVENT_REPLY = "reply";
    public static final String EVENT_EDIT = "edit";
    public static final String EVENT_DELETE = "delete";

    /** Taps on a comment (view ids textDeleteComment, textReplyComment, textUpdateComment) and on a
     * reply (textEditCommentRep, textDeleteCommentRep). */
    public interface OnCommentActionListener {
        void onCommentClick(View view, CommentItem commentItem, int position);

        /**
         * @param viewRoot   the comment row, or the reply row for a reply's controls
         * @param event      EVENT_REPLY, EVENT_EDIT or EVENT_DELETE
         * @param name       the author's name of the comment or reply
         * @param jsonObject the reply's entry of the "Reply" array; null for the comment's own controls
         */
        void onCommentAction(View view, CommentItem commentItem, int position, View viewRoot, String event,
                             String name, JsonObject jsonObject);
    }

    private final Context context;
    private final OnCommentActionListener listener;
    /**
     * Owned copy of the rows; setItems copies the caller's list into it.
     */
    private final List<CommentItem> items = new ArrayList<>();

    public CommentAdapter(Context context, OnCommentActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<CommentItem> commentItems) {
        items.clear();
        // A null list leaves the adapter empty rather than throwing.
        if (commentItems != null)
            items.addAll(commentItems);
    }

    public void clear() {
        items.clear();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given at construction rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.row_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final CommentItem commentItem = items.get(position);
        // Every comment must carry a user, since the name is read from it without a null check;
        // the name is captured once for all of this row's callbacks.
        final String name = commentItem.getUser().getName();
        holder.mTxtName.setText(name);
        holder.mTxtDate.setText(commentItem.getDate());
        holder.mTxtComment.setText(commentItem.getComment());

        holder.mTxtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCommentClick(v, commentItem, holder.getAdapterPosition());
            }
        });
        holder.mTxtReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment's own reply and edit pass the comment row as viewRoot and no reply
                // object.
                if (listener != null)
                    listener.onCommentAction(v, commentItem, holder.getAdapterPosition(), holder.itemView,
                            EVENT_REPLY, name, null);
            }
        });
        holder.mTxtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCommentAction(v, commentItem, holder.getAdapterPosition(), holder.itemView,
                            EVENT_EDIT, name, null);
            }
        });

        // Reply rows are rebuilt on every bind, as a recycled row may hold another comment's replies.
        holder.mLayoutReplies.removeAllViews();
        // Absent or empty reply text yields an empty array, so the layout ends up hidden.
        JsonArray replies = parseReplies(commentItem.getReply());
        for (int i = 0; i < replies.size(); i++) {
            // Entries that are not JSON objects, such as bare strings, get no row.
            if (!replies.get(i).isJsonObject())
                continue;
            addReplyRow(holder, commentItem, replies.get(i).getAsJsonObject());
        }
        // Hidden when no reply row was added, so a comment without replies takes no space.
        holder.mLayoutReplies.setVisibility(holder.mLayoutReplies.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void addReplyRow(final ViewHolder holder, final CommentItem commentItem, final JsonObject reply) {
        // Inflated with the replies layout as parent for layout parameters but unattached; addView
        // at the end attaches it after its listeners are set.
        final View replyView = LayoutInflater.from(context).inflate(R.layout.row_comment_reply,
                holder.mLayoutReplies, false);
        // Falls back to an empty name when SubUserDetails is missing or not an object; the copy
        // into a final local lets the listeners below capture it.
        String replyName = "";
        JsonElement userDetails = reply.get("SubUserDetails");
        if (userDetails != null && userDetails.isJsonObject())
            replyName = getString(userDetails.getAsJsonObject(), "Name");
        final String name = replyName;
        ((TextView) replyView.findViewById(R.id.txtReplyName)).setText(name);
        ((TextView) replyView.findViewById(R.id.txtReplyText)).setText(getString(reply, "SubCommentText"));

        replyView.findViewById(R.id.textEditCommentRep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reply controls pass the reply row as viewRoot and the reply's own JSON object,
                // while the position is still the parent comment's.
                if (listener != null)
                    listener.onCommentAction(v, commentItem, holder.getAdapterPosition(), replyView,
                            EVENT_EDIT, name, reply);
            }
        });
        replyView.findViewById(R.id.textDeleteCommentRep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCommentAction(v, commentItem, holder.getAdapterPosition(), replyView,
                            EVENT_DELETE, name, reply);
            }
        });
        holder.mLayoutReplies.addView(replyView);
    }

    /** The "Reply" array from its stored JSON text; empty when there is none. */
    private static JsonArray parseReplies(String reply) {
        if (TextUtils.isEmpty(reply))
            return new JsonArray();
        // Malformed text makes parseString throw; valid JSON that is not an array gives no
        // replies.
        JsonElement element = JsonParser.parseString(reply);
        return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // Missing or null fields read as an empty string; an object value makes getAsString throw.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the comment row's views once per holder so binds only set text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxtName, mTxtDate, mTxtComment, mTxtReply, mTxtUpdate, mTxtDelete;
        LinearLayout mLayoutReplies;

        ViewHolder(View itemView) {
            super(itemView);
            mTxtName = itemView.findViewById(R.id.txtCommentName);
            mTxtDate = itemView.findViewById(R.id.txtCommentDate);
            mTxtComment = itemView.findViewById(R.id.txtComment);
            mTxtReply = itemView.findViewById(R.id.textReplyComment);
            mTxtUpdate = itemView.findViewById(R.id.textUpdateComment);
            mTxtDelete = itemView.findViewById(R.id.textDeleteComment);
            mLayoutReplies = itemView.findViewById(R.id.layoutReplies);
        }
    }
}
