/*
 * Contract for whoever holds the selected channel and reacts to actions on a channel.
 */
package tv.lanlalio;

public interface ChannelSelection {

    public abstract Channel getSelectedChannel();

    public abstract void askParentCode(Channel channel);

    public abstract void showNextProgramme(Channel channel);

    public abstract void setSelectedChannel(Channel selected);
}
