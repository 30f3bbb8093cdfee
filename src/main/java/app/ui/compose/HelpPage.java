/*
 * Loads the help screen. After inflating and binding views, it reads the current user's record and
 * profile name, shows or hides the push-tool and contact sections, and sets up the chat helper
 * when a help URL exists. Taps can copy a text to the clipboard, send user details and the
 * Firebase push token to the chat helper, or open the help chat link. User details are sent at
 * most once per page instance.
 */
package app.ui.compose;

import com.app.client.R;
import app.chat.ChatHelper;
import app.config.AppConfig;
import app.data.dao.ConfigManager;
import app.data.dao.ProfileDao;
import app.data.dao.UserTable;
import app.http.response.ViewConfig;
import app.model.account.UserProfile;
import app.prefs.AppInfoPrefs;
import app.state.AppState;
import app.text.tag.AppLinks;
import app.ui.base.BaseTrackedController;
import app.ui.system.DialogUtils;
import app.util.storage.StringUtils;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrinia.core.tools.TextTagContext.ServerTag;
import com.dorrinia.core.uiBase.activity.BaseActivity;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * 帮助
 * 
 */
public class HelpPage extends BaseTrackedController
{
	public LinearLayout sectionLayout, contactLayout;
	public TextView copyText, tokenButton, whatsappButton;

	public UserProfile config;
	public String pushInfo;

	public HelpPage(BaseActivity activity)
	{
		super(activity);
	}

	public final void refreshVisibility()
	{
		config = UserTable.findBasicRecord(AppConfig.userId);
		pushInfo = ProfileDao.getCurrentProfileName();

		if (ConfigManager.isSectionEnabled())
		{
			sectionLayout.setVisibility(View.VISIBLE);
		} else
		{
			sectionLayout.setVisibility(View.GONE);
		}

		// The contact section is hidden when no help URL is stored. Otherwise the chat helper is
		// initialized, if not yet enabled, with the configured key and secret before the section
		// appears.
		if (StringUtils.isEmpty(AppInfoPrefs.getWhatsAppHelpUrl()))
		{
			contactLayout.setVisibility(View.GONE);
		} else
		{
			if (!ChatHelper.isEnabled())
			{
				String key = ConfigManager.getChatKey();
				String secret = ConfigManager.getChatSecret();
				ChatHelper.init((Context) AppState.getInstance().payload, key, secret);
			}
			contactLayout.setVisibility(View.VISIBLE);
		}
	}

	public boolean reported = false;

	public final synchronized void reportInfo()
	{
		try
		{
			// The flag is set before the config check, so a call made while config is null still
			// uses up the single report. Exceptions are swallowed, so a failed report does not
			// reach the click handler.
			if (!reported)
			{
				reported = true;
				if (config != null)
				{
					// Screen density falls back to 0.0 when no view config is available.
					ViewConfig viewConfig = AppConfig.getViewConfig(false);

					ChatHelper.identifyUser(getContext(), AppConfig.userId, config.nickname, pushInfo,
							config.type, config.gender, config.type, AppConfig.getAppVersion(),
							viewConfig == null ? 0.0 : viewConfig.density, config.limit.vipLevel);
				}
			}
		} catch (Exception e)
		{
		}
	}

	public final void bindListeners()
	{
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.titlebar_arrow:
					getBaseActivity().finish();
					break;
				// Copies copyText's own visible text to the clipboard and shows a confirmation.
				case R.id.trade_help_copy:
					((ClipboardManager) getContext().getSystemService("clipboard"))
							.setText(copyText.getText().toString());
					DialogUtils.showMessageById(AppState.getApplication(), R.string.copy_ok);
					break;
				case R.id.trade_push_text:
					try
					{
						// User details are reported before the token is sent, and a failure in
						// either step is ignored.
						reportInfo();
						String pushToken = FirebaseInstanceId.getInstance().getToken();
						ChatHelper.setPushToken(getContext(), pushToken);
					} catch (Exception e)
					{
					}
					break;
				case R.id.help_btn_chat:
					AppLinks.dispatchTag(getContext(), ServerTag.open_whatspphelp, null);
					break;
				}
			}
		};
		findViewById(R.id.titlebar_arrow).setOnClickListener(clickListener);
		copyText.setOnClickListener(clickListener);
		tokenButton.setOnClickListener(clickListener);
		whatsappButton.setOnClickListener(clickListener);
	}

	public final void bindViews()
	{
		sectionLayout = (LinearLayout) findViewById(R.id.layout_push_tool);
		contactLayout = (LinearLayout) findViewById(R.id.layout_contact);

		copyText = (TextView) findViewById(R.id.trade_help_copy);
		tokenButton = (TextView) findViewById(R.id.trade_push_text);
		whatsappButton = (TextView) findViewById(R.id.help_btn_chat);

	}

	@Override
	public void onLoad(Object data)
	{
		this.inflateLayout(R.layout.help_main);
		// Views are bound before refreshVisibility and bindListeners because both use the bound
		// fields.
		bindViews();
		refreshVisibility();
		bindListeners();
	}
}
