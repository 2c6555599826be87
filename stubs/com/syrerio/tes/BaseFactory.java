// Stand-in for the framework's event service: publishes over an ActiveMQ broker embedded in the
// process (vm transport, not persistent, no JMX).
package com.syrerio.tes;

import java.io.Serializable;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TopicConnection;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;

import org.apache.activemq.ActiveMQConnectionFactory;

public class BaseFactory implements Factory {
	static final String BROKER_URL = "vm://tes?broker.persistent=false&broker.useJmx=false";

	private final TopicSession session;
	private Message template;

	BaseFactory() throws JMSException {
		TopicConnection connection = new ActiveMQConnectionFactory(BROKER_URL).createTopicConnection();
		connection.start();
		session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	/** The component name only labels the publisher on the real event service. */
	public void setComponentName(String name) {
	}

	/** An ObjectMessage of body that carries the properties of the publisher's template. */
	public Message createMessage(Serializable body) throws JMSException {
		ObjectMessage message = session.createObjectMessage(body);
		if (template != null) {
			for (Enumeration names = template.getPropertyNames(); names.hasMoreElements(); ) {
				String name = (String) names.nextElement();
				message.setObjectProperty(name, template.getObjectProperty(name));
			}
		}
		return message;
	}

	public TopicPublisher createPublisher(String topic, Message template) throws JMSException {
		this.template = template;
		return session.createPublisher(session.createTopic(topic));
	}
}
