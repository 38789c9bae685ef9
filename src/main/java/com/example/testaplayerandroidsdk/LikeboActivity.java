/*
 * Search entry screen whose button reads the typed text. Empty text produces a toast. Any other
 * text opens LikeboMangetList with the text as the "name" extra and then clears the field. Tapping
 * the back layout finishes the activity.
 */
package com.example.testaplayerandroidsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

@SuppressLint("NewApi")
public class LikeboActivity extends BaseActivity {
	private EditText mSearchEdit;//搜索输入框
	private Button mSearchBtn;//搜索按钮
	private RelativeLayout mBackRelative;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_likebo);
      mSearchEdit = (EditText) findViewById(R.id.edit);
      mSearchBtn = (Button)findViewById(R.id.search);
      mBackRelative = (RelativeLayout)findViewById(R.id.relativelayout_back);
      mBackRelative.setOnClickListener(new View.OnClickListener() {

  		@Override
  		public void onClick(View arg0) {
  			LikeboActivity.this.finish();
  		}
      });  
      mSearchBtn.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View arg0) {
        		String name = mSearchEdit.getText().toString();
                // isEmpty rejects only zero-length input, so text made only of spaces still starts
                // a search.
                if(name.isEmpty()){
                    Toast.makeText(LikeboActivity.this,"搜索不能为空",Toast.LENGTH_SHORT).show();
                }else{
                    // LikeboMangetList reads the "name" extra to build its search request.
                    Intent intent = new Intent(LikeboActivity.this,LikeboMangetList.class);
                    intent.putExtra("name", name);
                    startActivity(intent);
                    // The field is cleared after the list screen is started, so returning here
                    // shows an empty box.
                    mSearchEdit.setText("");
                }

        	}
        });
  }

}
