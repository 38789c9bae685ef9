/*
 * Side menu fragment that inflates layout_menu and registers itself as the click listener for
 * eight rows. onClick dispatches on the clicked view id. The "home" and "bt" rows pass a null
 * fragment plus two strings to the host MainActivity's switchContent. The remaining rows start
 * other activities, two of them with extras.
 */
package com.example.testaplayerandroidsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LeftFragment extends Fragment implements View.OnClickListener {

    /**
     * Each row is looked up and given this fragment as its listener in onCreateView, so onClick
     * receives every tap.
     */
    private LinearLayout home,about,BTHome,yunKongjian,btSuo,btCili,likebo, btweb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With a null root, the layout is inflated without attaching it to the container, and its
        // root layout parameters are not resolved against the container.
        View view = inflater.inflate(R.layout.layout_menu, null);
        home = (LinearLayout) view.findViewById(R.id.home);
        BTHome = (LinearLayout) view.findViewById(R.id.bt);
        about = (LinearLayout) view.findViewById(R.id.about);
        yunKongjian = (LinearLayout) view.findViewById(R.id.yunkongjian);
        btweb = (LinearLayout) view.findViewById(R.id.btweb);
        btSuo  = (LinearLayout)view.findViewById(R.id.suo);
        btCili = (LinearLayout)view.findViewById(R.id.cili);
        likebo = (LinearLayout)view.findViewById(R.id.likebo);
        home.setOnClickListener(this);
        yunKongjian.setOnClickListener(this);
        BTHome.setOnClickListener(this);
        about.setOnClickListener(this);
        btweb.setOnClickListener(this);
        btSuo.setOnClickListener(this);
        btCili.setOnClickListener(this);
        likebo.setOnClickListener(this);
        return view;
    }

    /**
     * Does nothing when the fragment is detached or its host is not a MainActivity. A null
     * fragment is passed through to switchContent unchanged.
     */
    private void switchFragment(Fragment fragment, String title, String home) {
        // getActivity returns null before attach and after detach, so a late click cannot reach a
        // missing host.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            MainActivity fca = (MainActivity) getActivity();
            fca.switchContent(fragment, title, home);
        }

    }

    @Override
    public void onClick(View view) {
        // Every case matches one of the eight row ids registered in onCreateView; any other id
        // falls to the empty default.
        int id=view.getId();
        switch (id) {
            case R.id.home:
				// Reads the "home" key from the URL_Server.CONFIG preferences. If the key was
				// never saved, a fixed default address is used. That value is passed as both the
				// title and the home string.
				SharedPreferences homepref = this.getActivity().getSharedPreferences(URL_Server.CONFIG, Context.MODE_WORLD_READABLE);
				String mHome =  homepref.getString("home", "http://bt0.com/film-download/");
             	switchFragment(null,mHome, mHome);	  	
            	break;
            case R.id.bt:
            	// Here the title comes from URL_Server.BT_HOME, while the home string is a fixed
            	// address.
            	switchFragment(null,URL_Server.BT_HOME, "http://btdb.in/");
            	break;
            case R.id.btweb:
                Intent mIntent = new Intent(getActivity(),BTWebActivity.class);
                // The request goes through the host activity with request code 0, so the result
                // arrives in the activity's onActivityResult, not in this fragment's.
                getActivity().startActivityForResult(mIntent,0);
                break;
            case R.id.yunkongjian:
            	Intent yunkeIntent = new Intent(getActivity(),YunActivity.class);
        		// YunActivity receives its page through the "url" and "title" extras.
        		yunkeIntent.putExtra("url", "http://vod.xunlei.com/home.html");
        		yunkeIntent.putExtra("title", "云空间");
        		startActivity(yunkeIntent);
            	break;
            case R.id.cili:
            	Intent cili = new Intent(getActivity(),CiliActivity.class);
            	startActivity(cili);
            	break;
            case R.id.likebo:
            	Intent likebo = new Intent(getActivity(),LikeboActivity.class);
            	startActivity(likebo);
            	break;
            case R.id.suo:
            	Intent suo = new Intent(getActivity(),SuoActivity.class);
            	startActivity(suo);
            	break;
            case R.id.about:
                Intent about = new Intent(getActivity(),AboutActivity.class);
                startActivity(about);
                break;
            default:
                break;
        }

    }
}
