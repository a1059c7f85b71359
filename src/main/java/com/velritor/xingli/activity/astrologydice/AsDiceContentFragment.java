/*
 * Lets the user pick one of four question categories, type a question, and hand both to the
 * hosting AstrologicalDiceActivity. Tapping a category tab updates the static choice_type and
 * moves a single visible underline via setupLine, so the highlight and choice_type stay in step.
 * Pressing continue copies choice_type and the typed text into one reused Dicecmt and posts it as
 * message 3 on the activity's handler. AsDiceResultFragment later reads choice_type again to pick
 * which interpretation to show.
 */
package com.velritor.xingli.activity.astrologydice;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velritor.xingli.R;

public class AsDiceContentFragment extends Fragment implements View.OnClickListener {

    private View view;
    private TextView continueTV;
    private EditText inputET;

    private ImageView loveLineIV;
    private ImageView businessLineIV;
    private ImageView moneyLineIV;
    private ImageView otherLineIV;

    /**
     * Category codes stored in choice_type and Dicecmt.cat. "Other" is "0" and comes after money's
     * "3", not "4".
     */
    private final String CHOICE_TYPE_LOVE = "1";
    private final String CHOICE_TYPE_BUSINESS = "2";
    private final String CHOICE_TYPE_MONEY = "3";
    private final String CHOICE_TYPE_OTHER = "0";

    /**
     * Static, so it outlives this fragment instance and holds the last tab tapped in any instance.
     * AsDiceResultFragment.setPageTwo compares Daily.type against it.
     */
    public static String choice_type = "1";//1:love 2:business 3:money 0:others
    Dicecmt localDicecmt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One Dicecmt per fragment instance. Each continue press overwrites its cat and content
        // and sends the same object again, so the receiver gets a shared reference.
        localDicecmt= new Dicecmt();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_asdice_content, container, false);
        // Must run before setupLine, which uses the underline ImageViews that initView looks up.
        initView();
        // Marks the love tab on every new view and resets choice_type to match it.
        choice_type = CHOICE_TYPE_LOVE;
        setupLine(R.id.love_textview);
        return view;
    }

    private void initView() {
        continueTV = (TextView) view.findViewById(R.id.dice_continue_textview);
        inputET = (EditText) view.findViewById(R.id.dice_input_edittext);

        loveLineIV = (ImageView) view.findViewById(R.id.love_line_tv);
        businessLineIV = (ImageView) view.findViewById(R.id.business_line_tv);
        moneyLineIV = (ImageView) view.findViewById(R.id.money_line_tv);
        otherLineIV = (ImageView) view.findViewById(R.id.other_line_tv);

        // Continue and the four category labels share this fragment's onClick. The underline
        // ImageViews get no listener.
        continueTV.setOnClickListener(this);
        view.findViewById(R.id.love_textview).setOnClickListener(this);
        view.findViewById(R.id.business_textview).setOnClickListener(this);
        view.findViewById(R.id.money_textview).setOnClickListener(this);
        view.findViewById(R.id.other_textview).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dice_continue_textview://添加输入内容
                // The text is taken exactly as typed, so an empty input is still sent.
                localDicecmt.cat = choice_type;
                localDicecmt.content = inputET.getText().toString();
                Message msg=new Message();
                msg.what=3;
                msg.obj = localDicecmt;
                ((AstrologicalDiceActivity) getActivity()).getHandler().sendMessage(msg);
                break;

            case R.id.love_textview:
                choice_type = CHOICE_TYPE_LOVE;
                setupLine(v.getId());
                break;

            case R.id.business_textview:
                choice_type = CHOICE_TYPE_BUSINESS;
                setupLine(v.getId());
                break;

            case R.id.money_textview:
                choice_type = CHOICE_TYPE_MONEY;
                setupLine(v.getId());
                break;

            case R.id.other_textview:
                choice_type = CHOICE_TYPE_OTHER;
                setupLine(v.getId());
                break;

            default:
                break;
        }
    }

    //切换导航
    private void setupLine(int id) {
        // Shows exactly one of the four underlines. An id outside the four tabs leaves all
        // underlines as they were.
        switch (id) {
            case R.id.love_textview:
                loveLineIV.setVisibility(View.VISIBLE);
                businessLineIV.setVisibility(View.INVISIBLE);
                moneyLineIV.setVisibility(View.INVISIBLE);
                otherLineIV.setVisibility(View.INVISIBLE);
                break;

            case R.id.business_textview:
                loveLineIV.setVisibility(View.INVISIBLE);
                businessLineIV.setVisibility(View.VISIBLE);
                moneyLineIV.setVisibility(View.INVISIBLE);
                otherLineIV.setVisibility(View.INVISIBLE);
                break;

            case R.id.money_textview:
                loveLineIV.setVisibility(View.INVISIBLE);
                businessLineIV.setVisibility(View.INVISIBLE);
                moneyLineIV.setVisibility(View.VISIBLE);
                otherLineIV.setVisibility(View.INVISIBLE);
                break;

            case R.id.other_textview:
                loveLineIV.setVisibility(View.INVISIBLE);
                businessLineIV.setVisibility(View.INVISIBLE);
                moneyLineIV.setVisibility(View.INVISIBLE);
                otherLineIV.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

}
