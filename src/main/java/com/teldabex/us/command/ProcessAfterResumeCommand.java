/*
 * Registers UpdateCommand and LaunchWithUriCommand as sub-commands of a macro and runs the macro
 * on execute. It skips the whole macro until the app config is loaded.
 */
package com.teldabex.us.command;

import com.teldabex.us.manager.ConfigManager;
import com.teldabex.us.nexus.controller.MacroController;
import com.teldabex.us.nexus.interfaces.ICommand;
import com.teldabex.us.nexus.interfaces.INotification;

public class ProcessAfterResumeCommand extends MacroController implements ICommand {

    public static final String PROCESS_AFTER_RESUME = "process/after_resume";

    public ProcessAfterResumeCommand() {
        // UpdateCommand is registered first, then LaunchWithUriCommand.
        addSubCommand(UpdateCommand.class);
        addSubCommand(LaunchWithUriCommand.class);
    }

    @Override
    public void execute(INotification notification) {
        if (!ConfigManager.get().isAppConfigLoaded()) return;
        executeMacro(notification);
    }

}
