/*
 * Creates a new unbounded channel on each call, so sends never suspend for lack of capacity.
 */
package app.attrs

import com.android.billingclient.api.bPW9DT7xaN
import kotlinx.coroutines.channels.Channel

    internal object UnlimitedChannelFactory : Function0<Channel<bPW9DT7xaN>> {
        override fun invoke(): Channel<bPW9DT7xaN> {
 	   return Channel(Channel.UNLIMITED) // Integer.MAX_VALUE
        }
    }
