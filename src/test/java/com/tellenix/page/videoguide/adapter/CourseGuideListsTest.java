/*
 * Creates and binds single rows of the course guide's adapters without any RecyclerView, then
 * checks what each row shows. Teacher rows show the name, the details and a default head image
 * when the image value is not a URL. The category and chapter adapters mark the selected row
 * through setSelectedPosition. A chapter row shows either an audition button or a lock, and
 * clearSelection changes the button fill on the next bind.
 */
package com.tellenix.page.videoguide.adapter;

import static com.sytatia.escode.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytatia.escode.R;
import com.tellenix.bean.CourseShoppingGuideBean;
import com.tellenix.ui.adapter.CourseShoppingTeacherIntroduceAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The teacher list and the two audition lists, parts offered to a caller: built here as a caller would. */
@RunWith(RobolectricTestRunner.class)
public class CourseGuideListsTest {

    /**
     * A context wrapped in the app theme, so the row layouts inflate with that theme's attributes.
     */
    private final FrameLayout parent = new FrameLayout(new ContextThemeWrapper(app(), R.style.AppTheme));

    /**
     * Does for one row what a RecyclerView would do: it asks for the view type at position,
     * creates a holder of that type and binds it. Each call therefore returns a freshly bound row.
     */
    private <H extends RecyclerView.ViewHolder> View row(RecyclerView.Adapter<H> adapter, int position) {
        H holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void teacherRowsShowNameDetailsAndDefaultHeadForNonUrls() {
        // Gson's default parsing accepts the unquoted names and single quotes used here. The value
        // 'a.png' is not a URL, so the icon is built from the default head resource.
        List<CourseShoppingGuideBean.Teacher> teachers = new Gson().fromJson("[{img:'a.png',name:'王老师',desc:'十年教龄'}]",
                new TypeToken<List<CourseShoppingGuideBean.Teacher>>() { }.getType());
        View row = row(new CourseShoppingTeacherIntroduceAdapter(null, teachers), 0);
        assertEquals("王老师", text(row, R.id.tv_teacher_name));
        assertEquals("十年教龄", text(row, R.id.tv_teacher_details));
        assertEquals(R.drawable.ic_default_comment_head,
                shadowOf(((ImageView) row.findViewById(R.id.iv_teacher_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void selectionHighlightsCategoryAndChapterAndAuditionShowsOnlyWhereAllowed() {
        Gson gson = new Gson();
        VideoCategoryAdapter categories = new VideoCategoryAdapter();
        List<CourseShoppingGuideBean.VideoCategory> categoryData = new ArrayList<>();
        categoryData.add(gson.fromJson("{parentName:'基础'}", CourseShoppingGuideBean.VideoCategory.class));
        categoryData.add(gson.fromJson("{parentName:'强化'}", CourseShoppingGuideBean.VideoCategory.class));
        categories.setNewData(categoryData);
        // Selecting category 1 shows its marker line and a white background. Category 0 keeps its
        // line INVISIBLE rather than GONE.
        categories.setSelectedPosition(1);
        assertEquals(View.INVISIBLE, row(categories, 0).findViewById(R.id.v_line).getVisibility());
        View selected = row(categories, 1);
        assertEquals(View.VISIBLE, selected.findViewById(R.id.v_line).getVisibility());
        assertEquals(Color.WHITE, ((ColorDrawable) selected.findViewById(R.id.rl_left_item).getBackground()).getColor());

        ChapterAdapter chapters = new ChapterAdapter();
        List<CourseShoppingGuideBean.VideoCategory.ChaptersBean> chapterData = new ArrayList<>();
        // The JSON names match the bean's fields as spelled, charpterName included. Chapter 0
        // allows audition, so its button shows and its lock is INVISIBLE; chapter 1 is the
        // reverse.
        chapterData.add(gson.fromJson("{charpterName:'第一章',isAudition:true}", CourseShoppingGuideBean.VideoCategory.ChaptersBean.class));
        chapterData.add(gson.fromJson("{charpterName:'第二章',isAudition:false}", CourseShoppingGuideBean.VideoCategory.ChaptersBean.class));
        chapters.setNewData(chapterData);
        chapters.setSelectedPosition(0);
        View audition = row(chapters, 0);
        assertEquals(View.VISIBLE, audition.findViewById(R.id.btn_audition).getVisibility());
        assertEquals(View.INVISIBLE, audition.findViewById(R.id.iv_lock).getVisibility());
        // When the selected chapter allows audition, the button's shape is filled with 0xFF297BE8.
        // After clearSelection, a freshly bound row 0 has fill color 0, which is fully
        // transparent.
        assertEquals(0xFF297BE8, ((GradientDrawable) audition.findViewById(R.id.btn_audition).getBackground()).getColor().getDefaultColor());
        View locked = row(chapters, 1);
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.btn_audition).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        assertEquals("第二章", text(locked, R.id.tv_title));
        chapters.clearSelection();
        assertEquals(0, ((GradientDrawable) row(chapters, 0).findViewById(R.id.btn_audition).getBackground()).getColor().getDefaultColor());
    }
}
