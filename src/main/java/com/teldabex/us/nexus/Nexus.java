package com.teldabex.us.nexus;

import android.content.Context;
import android.os.Looper;

import com.teldabex.us.common.BoxLog;
import com.teldabex.us.nexus.annotation.Executer;
import com.teldabex.us.nexus.annotation.Listener;
import com.teldabex.us.nexus.interfaces.ICommand;
import com.teldabex.us.nexus.interfaces.IListener;
import com.teldabex.us.nexus.interfaces.INotification;
import com.teldabex.us.nexus.interfaces.ISubscriber;
import com.teldabex.us.nexus.subscription.CommandClassSubscriber;
import com.teldabex.us.nexus.subscription.ControllerClassSubscriber;
import com.teldabex.us.nexus.subscription.ListenerInstanceSubscriber;
import com.teldabex.us.nexus.subscription.MediatorInstanceSubscriber;
import com.teldabex.us.nexus.subscription.Notification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Simple publish/subscribe event bus with command system.
 * 
 */
public class Nexus {

	/** Singleton instance. */
	private static Nexus instance = null;

	/** Thread pool executor service. */
	static ExecutorService executorService = Executors.newCachedThreadPool();

	private static String TAG = "Nexus";

	/** Holds notification posting states of current threads. */
	private final ThreadLocal<PostingThreadState> currentThreadState = new ThreadLocal<PostingThreadState>() {
		@Override
		protected PostingThreadState initialValue() {
			return new PostingThreadState();
		}
	};

	/** List of registered object. */
	private final List<Object> residents = new CopyOnWriteArrayList<Object>();

	/** Map of command class and its notification name. */
	private final Map<String, Class<? extends ICommand>> commandClasses = new Hashtable<String, Class<? extends ICommand>>();

	/** Subscription for subscribers. */
	private final Map<String, List<ISubscriber>> subscription = new Hashtable<String, List<ISubscriber>>();

	/** Pre-registered subscribers */
	private final Map<String, List<ISubscriber>> reservedSubscription = new Hashtable<String, List<ISubscriber>>();

	private final HandlerPoster mainThreadPoster;
	private final BackgroundPoster backgroundPoster;
	private final AsyncPoster asyncPoster;

	/**
	 * Returns the pre-created singleton Nexus object.
	 */
	public static Nexus getInstance() {
		if (instance == null) {
			synchronized (Nexus.class) {
				if (instance == null) {
					instance = new Nexus();
				}
			}
		}
		return instance;
	}

	private Nexus() {
		// Main-thread deliveries get a budget of 10 ms per handler message before the handler
		// yields the looper.
		mainThreadPoster = new HandlerPoster(this, Looper.getMainLooper(), 10);
		backgroundPoster = new BackgroundPoster(this);
		asyncPoster = new AsyncPoster(this);
	}

	/**
	 * Registers the given class into Nexus. If successful, class's methods
	 * which annotated with {@link Executer} will be available for execution by
	 * notification with same name.
	 * 
	 * @param pControllerClas
	 *            The class to register.
	 */
	public synchronized void register(Class<?> pControllerClas) {
		if (!residents.contains(pControllerClas)) {
			residents.add(pControllerClas);
			// Methods are scanned from the top user superclass down to the class itself, so an
			// @Executer name already taken in a superclass is not registered again from a
			// subclass.
			List<Class<?>> classes = getInheritances(pControllerClas);
			List<String> names = new ArrayList<String>();
			for (Class<?> clas : classes) {
				Method[] methods = clas.getDeclaredMethods();
				for (Method method : methods) {
					// Methods without exactly one INotification-compatible parameter are skipped
					// here rather than rejected.
					if (useNotificationParam(method)) {
						Executer annotation = method.getAnnotation(Executer.class);
						if (annotation != null
								&& annotation.value() != null && !commandClasses.containsKey(annotation.value())
								&& !names.contains(annotation.value())) {
							validateMethodForSubscriber(method);
							names.add(annotation.value());
							registerSubscriber(annotation.value(), new ControllerClassSubscriber(pControllerClas,
									method));
						}
					}
				}
			}
		}
	}

	/**
	 * Registers the given command class into Nexus.
	 * 
	 * @param pNotificationName
	 *            The notification name for the command.
	 * @param pCommandClas
	 *            The command class to register.
	 */
	public synchronized void register(String pNotificationName, Class<? extends ICommand> pCommandClas) {
		if (!commandClasses.containsKey(pNotificationName)) {
			commandClasses.put(pNotificationName, pCommandClas);
			registerSubscriber(pNotificationName, new CommandClassSubscriber(pCommandClas));
		}
	}

	/**
	 * Registers all public and non-static methods with {@link Listener}
	 * annotation that takes INotification as parameter.
	 * 
	 * @param pAgent
	 *            The object to register.
	 */
	public synchronized void register(Object pAgent) {
		if (!residents.contains(pAgent)) {
			residents.add(pAgent);
			List<Class<?>> classes = getInheritances(pAgent.getClass());
			for (Class<?> clas : classes) {
				Method[] methods = clas.getDeclaredMethods();
				for (Method method : methods) {
					Listener annotation = method.getAnnotation(Listener.class);
					if (annotation != null && annotation.value() != null) {
						validateMethodForSubscriber(method);
						registerSubscriber(annotation.value(), new MediatorInstanceSubscriber(pAgent, method));
					}
				}
			}
			// Reserved listeners are matched by equals() against this object and copied into the
			// live subscription.
			registerReservedSubscribers(pAgent);
		}
	}

	/**
	 * Registers the given listener for given notification on behalf of the
	 * given object. If the object is not registered yet, the subscriber is
	 * reserved until the object gets registered.
	 * 
	 * @param pAgent
	 *            The object owning the listener.
	 * @param pNotificationName
	 *            The notification name.
	 * @param pListener
	 *            The listener for the notification.
	 */
	public synchronized void register(Object pAgent, String pNotificationName, IListener pListener) {
		if (!residents.contains(pAgent)) {
			// The listener is held back until pAgent itself is registered through
			// register(Object).
			reserveSubscriber(pNotificationName, new ListenerInstanceSubscriber(pAgent, pListener));
		} else {
			registerSubscriber(pNotificationName, new ListenerInstanceSubscriber(pAgent, pListener));
		}
	}

	/**
	 * Returns first object that corresponds to the given class if registered.
	 * The class object could actually be whether the registered class or the
	 * object that represents registered class.
	 * 
	 * @param pClass
	 *            The object class.
	 */
	@SuppressWarnings("unchecked")
	public <T> T fetch(Class<T> pClass) {
		for (Object resident : residents) {
			// Matching is by exact class equality, so a subclass instance does not match its
			// superclass.
			Class<?> clas = resident instanceof Class ? (Class<?>) resident : resident.getClass();
			if (clas.equals(pClass)) {
				return (T) resident;
			}
		}
		return null;
	}

	/**
	 * Returns a list who contains all objects that corresponds to the given
	 * class if registered. Each class object could actually be whether the
	 * registered class or the object that represents registered class.
	 * 
	 * @param pClass
	 *            The object class.
	 */
	public List<Object> fetchAll(Class<?> pClass) {
		// Returns null rather than an empty list when nothing matches.
		List<Object> objects = null;
		for (Object resident : residents) {
			Class<?> clas = resident instanceof Class ? (Class<?>) resident : resident.getClass();
			if (clas.equals(pClass)) {
				if (objects == null) {
					objects = new ArrayList<Object>();
				}
				objects.add(resident);
			}
		}
		return objects;
	}

	/**
	 * Unregisters the given object.
	 * 
	 * @param pResident
	 *            The object to unregister.
	 */
	public synchronized void unregister(Object pResident) {
		if (residents.contains(pResident)) {
			residents.remove(pResident);
			unregisterSubscriber(pResident);
		}
	}

	/**
	 * Unregisters the given class.
	 * 
	 * @param pResident
	 *            The class to unregister.
	 */
	public synchronized void unregister(Class<?> pResident) {
		if (residents.contains(pResident)) {
			residents.remove(pResident);
			unregisterSubscriber(pResident);
		}
	}

	/**
	 * Unregisters the command class registered for the given notification.
	 * 
	 * @param pNotificationName
	 *            The notification name of the command to unregister.
	 */
	public synchronized void unregister(String pNotificationName) {
		Class<? extends ICommand> commandClas = commandClasses.get(pNotificationName);
		if (commandClas != null) {
			commandClasses.remove(pNotificationName);
			unregisterSubscriber(pNotificationName, commandClas);
		}
	}

	/**
	 * Removes all pre-reserved subscribers whose object has the same class as
	 * the given object.
	 * 
	 * @param pListener
	 *            The object whose reserved subscribers are removed.
	 */
	public void clearReserved(Object pListener) {
		// Reservations are matched by the class of the stored object, so every reserved listener
		// whose object has the same class as pListener is dropped.
		for (String key : reservedSubscription.keySet()) {
			List<ISubscriber> subscribers = reservedSubscription.get(key);
			unregisterReservedSubscribers(pListener, subscribers);
		}
	}

	/**
	 * Posts a simple notification by using given name.
	 * 
	 * @param pContext
	 *            The {@link Context} would be passed on notification.
	 * @param pNotificationName
	 *            The name of the notification.
	 */
	public void post(Context pContext, String pNotificationName) {
		INotification notification = new Notification(pContext, pNotificationName);
		post(notification);
	}

	/**
	 * Posts an existing instance of {@link INotification}.
	 * 
	 * @param notification
	 *            The {@link INotification} instance.
	 */
	public void post(INotification notification) {
		BoxLog.i(TAG, "post:" + notification.getName());
		// Each thread has its own queue. A post made from inside a subscriber on the same thread
		// is queued and delivered after the current notification finishes, not recursively.
		PostingThreadState postingState = currentThreadState.get();
		postingState.postingQueue.add(notification);
		// An outer call on this thread is already draining the queue and will deliver this
		// notification too.
		if (postingState.isPosting) {
			return;
		}
		boolean oldIsPosting = postingState.isPosting;
		postingState.isPosting = true;
		try {
			while (!postingState.postingQueue.isEmpty()) {
				INotification pendingNotification = postingState.postingQueue.remove(0);
				postSingleNotification(pendingNotification);
			}
		} finally {
			postingState.isPosting = oldIsPosting;
		}
	}

	private void postSingleNotification(INotification pNotification) {
		BoxLog.i(TAG, "postSingleNotification:" + pNotification.getName());
		List<ISubscriber> subscribers = null;
		synchronized (this) {
			// Only the lookup is locked. The list is a CopyOnWriteArrayList, so iterating it
			// outside the lock sees a fixed snapshot even if subscribers change meanwhile.
			subscribers = subscription.get(pNotification.getName());
		}
		if (subscribers != null && !subscribers.isEmpty()) {
			boolean onMainThread = Looper.getMainLooper() == Looper.myLooper();
			for (ISubscriber subscriber : subscribers) {
				if (subscriber instanceof ListenerInstanceSubscriber) {
					ListenerInstanceSubscriber listenerSubscriber = (ListenerInstanceSubscriber) subscriber;
					// A listener whose owning object has since been unregistered is skipped.
					if (!residents.contains(listenerSubscriber.getMediatorObject())) {
						continue;
					}
				}
				postToSubscriber(subscriber, pNotification, onMainThread);
			}
		}
	}

	/**
	 * Subscribes for the given notification.
	 * 
	 * @param pNotificationName
	 *            The notification name.
	 * @param pSubscriber
	 *            The subscriber object.
	 */
	protected void registerSubscriber(String pNotificationName, ISubscriber pSubscriber) {
		// Callers hold the Nexus lock, so creating the list and putting it into the map cannot
		// race with another registration.
		List<ISubscriber> subscribers = subscription.get(pNotificationName);
		if (subscribers == null) {
			subscribers = new CopyOnWriteArrayList<ISubscriber>();
			subscription.put(pNotificationName, subscribers);
		}
		subscribers.add(pSubscriber);
		BoxLog.i(TAG, "registerSubscriber:" + pNotificationName + "," + pSubscriber.toString() + "=>"
				+ subscribers.size());
	}

	/**
	 * Removes the subscriber by given object.
	 * 
	 * @param pTarget
	 *            The object to unregister.
	 */
	protected void unregisterSubscriber(Object pTarget) {
		for (String key : subscription.keySet()) {
			unregisterSubscriber(key, pTarget);
		}
	}

	/**
	 * Removes the subscriber by given object and registered notification.
	 * 
	 * @param pNotificationName
	 *            The notification name which the object registered.
	 * @param pTarget
	 *            The object to unregister.
	 */
	protected void unregisterSubscriber(String pNotificationName, Object pTarget) {
		List<ISubscriber> subscribers = subscription.get(pNotificationName);
		// Every matching subscriber for this name is removed.
		for (ISubscriber subscriber : subscribers) {
			if (subscriber.isSameForRemove(pTarget)) {
				subscribers.remove(subscriber);
				BoxLog.i(TAG, "unregisterSubscriber:" + pNotificationName + "," + subscriber.toString() + "=>"
						+ subscribers.size());
			}
		}
	}

	protected void postToSubscriber(ISubscriber pSubscription, INotification pNotification, boolean pOnMainThread) {
		switch (pSubscription.getThreadMode()) {
			// Consistent runs on the posting thread. Main is queued only when posted off the main
			// thread. Background is queued only when posted from the main thread. Async always
			// goes to the pool.
			case Consistent:
				notifySubscriber(pSubscription, pNotification);
				break;
			case Main:
				if (pOnMainThread) {
					notifySubscriber(pSubscription, pNotification);
				} else {
					mainThreadPoster.enqueue(pSubscription, pNotification);
				}
				break;
			case Background:
				if (pOnMainThread) {
					backgroundPoster.enqueue(pSubscription, pNotification);
				} else {
					notifySubscriber(pSubscription, pNotification);
				}
				break;
			case Async:
				asyncPoster.enqueue(pSubscription, pNotification);
				break;
			default:
				throw new IllegalStateException("Unknown thread mode: " + pSubscription.toString());
		}
	}

	void notifySubscriber(PendingPost pendingPost) {
		// The fields are read before the post is released, so they are used as they were when it
		// was queued.
		INotification pNotification = pendingPost.notification;
		ISubscriber pSubscription = pendingPost.subscriber;
		PendingPost.releasePendingPost(pendingPost);
		notifySubscriber(pSubscription, pNotification);
	}

	private void notifySubscriber(ISubscriber pSubscription, INotification pNotification) {
		BoxLog.i(TAG, "notifySubscriber:" + pSubscription.toString() + " with " + pNotification.getName());
		// An exception thrown by the subscriber itself arrives as InvocationTargetException and is
		// only logged, so other subscribers still get the notification. Any other failure is
		// rethrown.
		try {
			pSubscription.notifySubscriber(pNotification);
		} catch (InvocationTargetException e) {
			BoxLog.e(TAG, "Could not dispatch notification: " + pNotification.getName() + " to subscribing class "
					+ pSubscription.toString());
			e.getTargetException().printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new IllegalStateException("Unexpected exception", e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Error("Unexpected error", e);
		}
	}

	private void reserveSubscriber(String pNotificationName, ListenerInstanceSubscriber pSubscriber) {
		Object listener = pSubscriber.getMediatorObject();
		List<ISubscriber> subscribers = reservedSubscription.get(pNotificationName);
		// Any reservation for this name held by an object of the same class is replaced, so each
		// class has at most one reserved listener per name.
		unregisterReservedSubscribers(listener, subscribers);
		if (subscribers == null) {
			subscribers = new CopyOnWriteArrayList<ISubscriber>();
			reservedSubscription.put(pNotificationName, subscribers);
		}
		subscribers.add(pSubscriber);
		BoxLog.i(TAG, "reserveSubscriber:" + pNotificationName + "," + pSubscriber.toString() + "=>"
				+ subscribers.size());
	}

	private void unregisterReservedSubscribers(Object pListener, List<ISubscriber> pSubscribers) {
		if (pSubscribers != null) {
			for (ISubscriber reservedSubscriber : pSubscribers) {
				if (reservedSubscriber instanceof ListenerInstanceSubscriber) {
					ListenerInstanceSubscriber convertedSubscriber = (ListenerInstanceSubscriber) reservedSubscriber;
					if (convertedSubscriber.getMediatorObject().getClass().equals(pListener.getClass())) {
						// CopyOnWriteArrayList allows removal while its iterator is in use; the
						// iteration continues over the original snapshot.
						pSubscribers.remove(reservedSubscriber);
						BoxLog.i(TAG, "unregisterReservedSubscribers:" + reservedSubscriber);
					}
				}
			}
		}
	}

	private void registerReservedSubscribers(Object pAgent) {
		BoxLog.i(TAG, "registerReservedSubscribers:" + pAgent);
		for (String key : reservedSubscription.keySet()) {
			List<ISubscriber> subscribers = reservedSubscription.get(key);
			// Reservations are copied, not moved, so they stay in the reserved map and are applied
			// again if an equal object registers later.
			for (ISubscriber subscriber : subscribers) {
				if (subscriber instanceof ListenerInstanceSubscriber) {
					ListenerInstanceSubscriber reservedSubscrpber = (ListenerInstanceSubscriber) subscriber;
					if (reservedSubscrpber.getMediatorObject().equals(pAgent)) {
						registerSubscriber(key, reservedSubscrpber);
					}
				}
			}
		}
	}

	/**
	 * Walks up the superclass chain until it reaches a class in an android., java., javax. or
	 * com.google. package, and puts the top class first. For C extends B extends Activity, the
	 * result is [B, C].
	 */
	private List<Class<?>> getInheritances(Class<?> pClass) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		Class<?> next = pClass;
		while (!isSystemClass(next)) {
			classes.add(0, next);
			next = next.getSuperclass();
		}
		return classes;
	}

	private boolean isSystemClass(Class<?> pClass) {
		String packageName = pClass.getPackage().getName();
		return packageName.startsWith("android.") || packageName.startsWith("java.") || packageName.startsWith("javax.")
				|| packageName.startsWith("com.google.");
	}

	private void validateMethodForSubscriber(Method pMethod) {
		// The modifiers must equal PUBLIC exactly, so public static, public final or public
		// synchronized methods are rejected too.
		if (pMethod.getModifiers() != Modifier.PUBLIC) {
			throw new NexusException(pMethod.getName() + ": Method must be public");
		}
		if (!useNotificationParam(pMethod)) {
			throw new NexusException(pMethod.getName() + ": Only INotification parameter support");
		}
	}

	public static boolean useNotificationParam(Method pMethod) {
		Class<?>[] parameterTypes = pMethod.getParameterTypes();
		// The single parameter must be INotification or a supertype of it, such as Object. A
		// subtype of INotification does not qualify.
		return parameterTypes != null && parameterTypes.length == 1
				&& parameterTypes[0].isAssignableFrom(INotification.class);
	}

	/**
	 * Per-thread posting state. isPosting marks that this thread is already draining postingQueue.
	 */
	final static class PostingThreadState {
		ArrayList<INotification> postingQueue = new ArrayList<INotification>();
		boolean isPosting = false;
	}
}
