/*
 * Opens several images for editing, one tab per image. start checks that the path list is not
 * empty and launches this screen for a result, passing the paths and an output path. onCreate
 * finds the tab bar and pager and then builds the pages. Each page is a MultipleEditFragment that
 * gets its own image path and the shared output path.
 */
package com.xinlan.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.Toast;

import com.xinlan.imageeditlibrary.BaseActivity;
import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.adapter.TabPageAdapter;
import com.xinlan.imageeditlibrary.editimage.utils.TabLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class MultipleEditActivity extends BaseActivity {

    /**
     * Intent extra keys written by start and read back in getData.
     */
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";


    public List<String> filePath = new ArrayList<>();

    public String saveFilePath;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public static void start(Activity context, ArrayList<String> filePath,
                             String outputPath, int requestCode) {
        // An empty selection shows a toast and launches nothing, so the caller gets no result for
        // this request.
        if( filePath.size() == 0) {
            Toast.makeText(context, R.string.no_choose, Toast.LENGTH_SHORT).show();
        } else {
            Intent it = new Intent(context, MultipleEditActivity.class);
            it.putStringArrayListExtra(FILE_PATH, filePath);
            it.putExtra(EXTRA_OUTPUT, outputPath);
            context.startActivityForResult(it, requestCode);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInitImageLoader();
        setContentView(R.layout.actitity_multiple_edit);
        initView();
        // getData uses tabLayout and viewPager, so initView must run first.
        getData();
    }

    private void initView(){
        tabLayout=findViewById(R.id.multip_edit_tl);
        viewPager=findViewById(R.id.multip_edit_vp);
    }



    private void getData(){
        // The list created at the field is replaced here by the one from the intent.
        filePath = getIntent().getStringArrayListExtra(FILE_PATH);
        saveFilePath =getIntent().getStringExtra(EXTRA_OUTPUT);


        // Titles use a 1-based number, so three paths give tabs numbered 1, 2 and 3, in list
        // order.
        for(int i=0;i<filePath.size();i++){
            fragments.add(new MultipleEditFragment(filePath.get(i),saveFilePath));
            titles.add("图片"+(i+1));
        }

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        TabLayoutUtil.reflex(tabLayout);

        TabPageAdapter adapter=new TabPageAdapter(getSupportFragmentManager(),titles,fragments);
        // ViewPager keeps up to five pages on each side of the current one. With six or fewer
        // images, every fragment stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(adapter);
        // This is called after the adapter is set, so the tabs are built from the adapter's pages.
        tabLayout.setupWithViewPager(viewPager);

    }




}
