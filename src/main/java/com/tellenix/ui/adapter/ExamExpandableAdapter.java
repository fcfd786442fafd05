/*
 * Feeds an ExpandableListView of paid question banks. Each group is an Exam, and its children are
 * that exam's Test entries. setExams copies the exams into an owned list, and ids come from the
 * Exam and Test ids. The view methods reuse rows by keeping their holder in the view tag, then
 * bind the data and call refreshView.
 */
package com.tellenix.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.Test;
import com.tellenix.ui.viewholder.VIPTopicParentViewHolder;
import com.tellenix.ui.viewholder.VipTopicChildrenViewHolder;
import com.tellenix.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 付费题库分类展示的ExpandableListView的Adapter
 */
public class ExamExpandableAdapter extends BaseExpandableListAdapter {
    private final List<Exam> exams = new ArrayList<>();

    public ExamExpandableAdapter(List<Exam> exams) {
        setExams(exams);
    }

    public void setExams(List<Exam> exams) {
        // An empty list keeps the current exams and skips the refresh, so a new adapter given an
        // empty list simply starts with no groups.
        if (!CollectionUtils.isEmpty(exams)){
            this.exams.clear();
            this.exams.addAll(exams);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return CollectionUtils.size(exams);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Exam exam = exams.get(groupPosition);
        // A null exam counts as a group with no tests.
        return exam == null ? 0 : CollectionUtils.size(exam.getTests());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return exams.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        List<Test> tests = exams.get(groupPosition).getTests();
        return tests.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is the exam's own id, so expansion follows the exam when setExams reorders
        // the list.
        return ((Exam) getGroup(groupPosition)).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Children are identified by the test's own id, not by their position.
        return ((Test) getChild(groupPosition, childPosition)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        VIPTopicParentViewHolder vipTopicParentViewHolder;
        // A recycled view hands back its holder from the tag; otherwise a new holder builds the
        // row and is stored there.
        if (convertView == null) {
            vipTopicParentViewHolder = new VIPTopicParentViewHolder(parent.getContext());
            convertView = vipTopicParentViewHolder.getRootView();
            convertView.setTag(vipTopicParentViewHolder);
        } else {
            vipTopicParentViewHolder = (VIPTopicParentViewHolder)convertView.getTag();
        }
        // The group holder takes the exam together with its expanded flag before refreshView
        // redraws the row.
        vipTopicParentViewHolder.setExam(exams.get(groupPosition), isExpanded);
        vipTopicParentViewHolder.refreshView();
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        VipTopicChildrenViewHolder vipTopicChildrenViewHolder;
        if (convertView == null) {
            vipTopicChildrenViewHolder = new VipTopicChildrenViewHolder(parent.getContext());
            convertView = vipTopicChildrenViewHolder.getRootView();
            convertView.setTag(vipTopicChildrenViewHolder);
        } else {
            vipTopicChildrenViewHolder = (VipTopicChildrenViewHolder)convertView.getTag();
        }
        Test test = (Test) getChild(groupPosition, childPosition);
        // The child holder receives the parent exam along with the test and whether it is the last
        // child of that exam.
        vipTopicChildrenViewHolder.setTest(exams.get(groupPosition),test,isLastChild);
        vipTopicChildrenViewHolder.refreshView();
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
