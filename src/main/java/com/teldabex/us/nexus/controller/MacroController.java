/*
 * Runs an ordered list of sub-commands for one notification. Subclasses register controller
 * classes with addSubCommand, then call executeMacro, which creates a fresh instance per step and
 * invokes a method chosen by reflection. The same notification object passes through every step,
 * so a step can cancel it and stop the steps that follow.
 */
package com.teldabex.us.nexus.controller;

import com.teldabex.us.nexus.Nexus;
import com.teldabex.us.nexus.annotation.Executer;
import com.teldabex.us.nexus.interfaces.INotification;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class MacroController {
    /**
     * Created on the first addSubCommand call, so it stays null and executeMacro does nothing
     * until a subclass registers a step; duplicates are kept and run twice.
     */
    private List<CommandItem> subCommands;

    protected void addSubCommand(Class<?> controllerClass, String notificationName) {
        if (subCommands == null) {
            subCommands = new ArrayList<CommandItem>();
        }
        subCommands.add(new CommandItem(controllerClass, notificationName));
    }

    protected void addSubCommand(Class<?> controllerClass) {
        addSubCommand(controllerClass, null);
    }

    protected void executeMacro(INotification notification) {
        if (subCommands != null) {
            // Cancellation is checked before each step: if step 0 cancels, steps 1 onward are
            // skipped, but the step that cancelled still finishes.
            for (int i = 0; i < subCommands.size() && !notification.isCanceled(); i++) {
                CommandItem item = subCommands.get(i);
                try {
                    item.invoke(notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class CommandItem {
        private Class<?> controllerClass;
        private String notificationName;

        CommandItem(Class<?> controllerClass, String notificationName) {
            this.controllerClass = controllerClass;
            this.notificationName = notificationName;
        }

        public void invoke(INotification notification) throws Exception {
            // A new instance is created on every invoke, so no state carries between runs; the
            // class needs an accessible no-argument constructor.
            Object instance = controllerClass.newInstance();
            Method commandMethod = getExecuterMethod(controllerClass, notificationName);

            commandMethod.invoke(instance, notification);
        }

        private Method getExecuterMethod(Class<?> controllerClass, String notificationName) throws Exception {
            Method commandMethod = null;

            if (notificationName == null) {
                commandMethod = controllerClass.getMethod("execute", INotification.class);

            } else {
                Method[] methods = controllerClass.getDeclaredMethods();
                for (Method method : methods) {
                    // Only methods that pass Nexus.useNotificationParam are considered, and the
                    // first one whose @Executer value equals the name is taken.
                    if (Nexus.useNotificationParam(method)) {
                        Executer executerAnnotation = method.getAnnotation(Executer.class);
                        if (executerAnnotation != null && executerAnnotation.value() != null) {
                            if (executerAnnotation.value().equals(notificationName)) {
                                commandMethod = method;
                                break;
                            }
                        }
                    }
                }
            }

            return commandMethod;
        }
    }
}
