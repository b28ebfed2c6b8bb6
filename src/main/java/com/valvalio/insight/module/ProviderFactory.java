/*
 * Builds one provider of each kind for a context and hands them out by integer type. Index 0 holds
 * the SMS provider, 1 the call-log provider and 3 the RSS provider, while index 2 stays null.
 */
package com.valvalio.insight.module;

import android.content.Context;

import com.valvalio.insight.module.call.CallLogProvider;
import com.valvalio.insight.module.rss.RssProvider;
import com.valvalio.insight.module.sms.SmsProvider;

public class ProviderFactory {

    private final Provider[] providers;
    private final Context context;

    public ProviderFactory(Context context) {
        this.context =context;
        providers=new Provider[4];
        providers[0]=new SmsProvider(context);
        providers[1]=new CallLogProvider(context);
        providers[3]=new RssProvider(context);
    }

    /**
     * Any index outside the array, including a negative one, is caught and yields null, as does
     * index 2.
     */
    public Provider getProvider(int type) {
        Provider p = null;
        try {
            p=providers[type];
        } catch (Exception e) {
        }
        return p;
    }
    public Provider[] getAllProviders(){
        return providers;
    }

    public SmsProvider getSmsProvider(){
        return (SmsProvider)providers[0];
    }
    public CallLogProvider getCallLogProvider(){
        return (CallLogProvider)providers[1];
    }
    public RssProvider getRssProvider(){
        return (RssProvider)providers[3];
    }


}
