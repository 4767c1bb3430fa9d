/*
 * Supplies fragment_question_main as its layout and runs no setup of its own.
 */
package fragment;

import com.weltalia.R;

public class QuestionFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_question_main;
	}

	@Override
	protected void initParams() {
		
	}

}
