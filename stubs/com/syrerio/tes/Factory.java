// Stand-in for the framework's event service factory.
package com.syrerio.tes;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.TopicPublisher;

public interface Factory {
	TopicPublisher createPublisher(String topic, Message template) throws JMSException;
}
