package com.jalrarel.fuelguagetools;

import com.jalrarel.fuelguagetools.argorithm.SLEACalculate;
import com.jalrarel.fuelguagetools.exception.CommonException;
import com.jalrarel.fuelguagetools.model.BatteryPesudo1;
import com.jalrarel.fuelguagetools.model.CustBatteryMeter;
import com.jalrarel.fuelguagetools.model.CustBatteryMeterCurrent;
import com.jalrarel.fuelguagetools.model.CustBatteryMeterTable;
import com.jalrarel.fuelguagetools.model.DevelopmentParams;
import com.jalrarel.fuelguagetools.model.FileContentCache;
import com.jalrarel.fuelguagetools.model.QMaxSysVoltage;
import com.jalrarel.fuelguagetools.model.RValue;
import com.jalrarel.fuelguagetools.model.ResistanceVoltageTable;
import com.jalrarel.fuelguagetools.utils.ExceptionUtil;
import com.jalrarel.fuelguagetools.utils.FileUtil;
import com.jalrarel.fuelguagetools.utils.I18nUtils;
import com.jalrarel.fuelguagetools.utils.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

/**
 * Panel that loads the battery meter and meter-table headers and takes measured temperature,
 * voltage and current for four temperature columns plus a boot voltage. It writes BATTERYPSEUDO1
 * and Q_MAX_SYS_VOLTAGE back into the meter header.
 */
public class SystemLoadingAdjustPanel extends CommonPanel {

	private static final long serialVersionUID = 1L;

	private static final String KEY_SLEA_TITLE = "key_slea_title";
	private static final String KEY_CHOOSE_TWO_FILES = "key_choose_two_files";
	private static final String KEY_BROWSER = "key_browser";
	private static final String KEY_TEMPERATURE = "key_temperature";
	private static final String KEY_BATTERY_VOLTAGE = "key_battery_voltage";
	private static final String KEY_AVERAGE_CURRENT = "key_average_current";
	private static final String KEY_BOOT_VOLTAGE_MEASURE = "key_boot_voltage_measure";
	private static final String KEY_RUN = "key_run";
	private static final String KEY_DEVELOPMENT_MODE = "key_development_mode";
	private static final String KEY_LOW_TEMPERATURE_BOOT_VOLTAGE = "key_low_temperature_boot_voltage";

	private JTextField textFieldT1;
	private JTextField textFieldT2;
	private JTextField textFieldT3;
	private JTextField textFieldT4;
	private JTextField textFieldV1;
	private JTextField textFieldV2;
	private JTextField textFieldV3;
	private JTextField textFieldV4;
	private JTextField textFieldC1;
	private JTextField textFieldC2;
	private JTextField textFieldC3;
	private JTextField textFieldC4;
	private JTextField textFieldOCV;
	private JTextField textFieldRsence;
	private JTextField textFieldRpcb;

	private JPanel panel_8;
	private JButton btnRun;
	private JPanel panel_9; // left
	private JButton btnNewButton; // Browser
	/*
	 * 当前选中的文件路径
	 */
	private static String currentPath = ".";
	/**
	 * Static and shared by every instance; parseFiles and the three-argument constructor overwrite
	 * it with the directory of the meter header.
	 */
	private String selectedPath = currentPath;
	// CustBatteryMeter
	private JCheckBox chckbxCBM;
	// CustBatteryMeterTable
	private JCheckBox chckbxCBMT;
	private JLabel chooseFileLabel;

	/**
	 * Four entries each, indexed 0 to 3 in HOT, WARM, COOL, COLD order; calculate reads exactly
	 * four.
	 */
	private JTextField[] textFieldTempArray = new JTextField[4]; // 以4组温度为例
	private JTextField[] textFiledVoltageArray = new JTextField[4]; // 4组搭机压
	private JTextField[] textFiledCurrentArray = new JTextField[4]; // 4组平均电流
	private JLabel lblNewLabel_9;
	private JLabel lblNewLabel_10;
	private JLabel lblNewLabel_11;
	private JLabel lblNewLabel_12;
	private JLabel lblNewLabel_13;
	private JPanel panel_14;
	private JPanel panel_15;
	private JPanel panel_16;
	private JPanel panel_17;
	private JLabel lblNewLabel_14;
	private JLabel lblNewLabel_15;
	private JLabel lblNewLabel_16;
	private JTextField textFieldLowV0;
	private JTextField textFieldLowVN10;
	private JLabel lblNewLabel_17;
	private JPanel panel_1;
	private JLabel lblNewLabel_18;
	private JLabel lblNewLabel_19;
	private JLabel lblNewLabel_20;
	private JLabel lblNewLabel_21;
	private JLabel lblNewLabel_22;
	private JLabel lblNewLabel_23;
	private JTextField textFieldPHot;
	private JTextField textFieldPWarm;
	private JTextField textFieldPCool;
	private JTextField textFieldPCold;
	private JLabel lblNewLabel_24;
	private JLabel label;
	private JTextField textFieldBatteryPseudo1;
	private JLabel label_1;
	private JTextField textFieldQMaxSysVoltage;
	private JTextField textFieldTN10Warn;
	private JTextField textFieldT0Warn;
	private JLabel lblNewLabel_7;
	private String[] params = new String[2];
	/**
	 * Passed as the output directory to the profile calculation after a confirmed run.
	 */
	private String outDir;
	/**
	 * 字面值的CBM和CBMT文件名
	 */
	private String[] realFileName = { "cust_battery_meter.h", "cust_battery_meter_table.h" };

	/**
	 * With this constructor, params holds no OCVs and outDir stays null, and files must be picked
	 * with Browse.
	 */
	public SystemLoadingAdjustPanel() {
		prepareUI();
	}

	/**
	 * 以给定文件初始化界面,并禁用浏览按钮
	 * 
	 * @param files
	 * @param params
	 * @param outDir
	 */
	public SystemLoadingAdjustPanel(File[] files, String[] params, String outDir) {
		// Files are parsed before currentPath is set, and files must hold at least one entry with
		// a parent directory. Because currentPath is static, this also moves the write-back
		// directory of every other instance. Disabling Browse keeps the given files in place.
		prepareUI();
		parseFiles(files);
		this.outDir = outDir;
		currentPath = files[0].getParentFile().getPath();
		this.params = params;
		btnNewButton.setEnabled(false);
	}

	/**
	 * The centre grid is 5 by 5: a header row, then temperature, voltage and current rows whose
	 * fields fill index 0 to 3 of the arrays, then the boot voltage row. Result fields are
	 * read-only and filled only by calculate or parseFiles.
	 */
	private void prepareUI() {
		setLayout(new BorderLayout(8, 4));

		JPanel panel = new JPanel();
		panel.setBackground(SystemColor.activeCaption);
		add(panel, BorderLayout.NORTH);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		JLabel lblNewLabel = new JLabel(I18nUtils.getI18nString(KEY_SLEA_TITLE));
		lblNewLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel.setFont(new Font("微软雅黑", Font.PLAIN, 18));
		panel.add(lblNewLabel);

		JPanel panel_5 = new JPanel();
		panel_5.setBorder(new LineBorder(new Color(153, 180, 209)));
		add(panel_5, BorderLayout.CENTER);
		panel_5.setLayout(new GridLayout(5, 5, 1, 1));

		lblNewLabel_17 = new JLabel("");
		lblNewLabel_17.setHorizontalAlignment(SwingConstants.CENTER);
		panel_5.add(lblNewLabel_17);

		lblNewLabel_9 = new JLabel("      HOT            ");

		lblNewLabel_9.setHorizontalAlignment(SwingConstants.CENTER);
		panel_5.add(lblNewLabel_9);

		lblNewLabel_10 = new JLabel("        WARM          ");
		panel_5.add(lblNewLabel_10);

		lblNewLabel_11 = new JLabel("         COOL          ");
		panel_5.add(lblNewLabel_11);

		lblNewLabel_12 = new JLabel("          COLD       ");
		panel_5.add(lblNewLabel_12);

		JLabel lblNewLabel_1 = new JLabel(I18nUtils.getI18nString(KEY_TEMPERATURE));
		panel_5.add(lblNewLabel_1);

		textFieldT1 = new JTextField();
		panel_5.add(textFieldT1);
		textFieldT1.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldT1.setColumns(10);
		textFieldTempArray[0] = textFieldT1;

		textFieldT2 = new JTextField();
		panel_5.add(textFieldT2);
		textFieldT2.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldT2.setColumns(10);
		textFieldTempArray[1] = textFieldT2;

		textFieldT3 = new JTextField();
		panel_5.add(textFieldT3);
		textFieldT3.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldT3.setColumns(10);
		textFieldTempArray[2] = textFieldT3;

		textFieldT4 = new JTextField();
		panel_5.add(textFieldT4);
		textFieldT4.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldT4.setColumns(10);
		textFieldTempArray[3] = textFieldT4;

		JLabel lblNewLabel_2 = new JLabel(I18nUtils.getI18nString(KEY_BATTERY_VOLTAGE));
		panel_5.add(lblNewLabel_2);

		textFieldV1 = new JTextField();
		panel_5.add(textFieldV1);
		textFieldV1.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldV1.setColumns(10);
		textFiledVoltageArray[0] = textFieldV1;

		textFieldV2 = new JTextField();
		panel_5.add(textFieldV2);
		textFieldV2.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldV2.setColumns(10);
		textFiledVoltageArray[1] = textFieldV2;

		textFieldV3 = new JTextField();
		panel_5.add(textFieldV3);
		textFieldV3.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldV3.setColumns(10);
		textFiledVoltageArray[2] = textFieldV3;

		textFieldV4 = new JTextField();
		panel_5.add(textFieldV4);
		textFieldV4.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldV4.setColumns(10);
		textFiledVoltageArray[3] = textFieldV4;

		JLabel lblNewLabel_3 = new JLabel(I18nUtils.getI18nString(KEY_AVERAGE_CURRENT));
		panel_5.add(lblNewLabel_3);

		textFieldC1 = new JTextField();
		panel_5.add(textFieldC1);
		textFieldC1.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldC1.setColumns(10);
		textFiledCurrentArray[0] = textFieldC1;

		textFieldC2 = new JTextField();
		panel_5.add(textFieldC2);
		textFieldC2.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldC2.setColumns(10);
		textFiledCurrentArray[1] = textFieldC2;

		textFieldC3 = new JTextField();
		panel_5.add(textFieldC3);
		textFieldC3.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldC3.setColumns(10);
		textFiledCurrentArray[2] = textFieldC3;

		textFieldC4 = new JTextField();
		panel_5.add(textFieldC4);
		textFieldC4.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldC4.setColumns(10);
		textFiledCurrentArray[3] = textFieldC4;

		JLabel lblNewLabel_4 = new JLabel(I18nUtils.getI18nString(KEY_BOOT_VOLTAGE_MEASURE));
		panel_5.add(lblNewLabel_4);

		JPanel panel_6 = new JPanel();
		panel_5.add(panel_6);
		panel_6.setLayout(new BoxLayout(panel_6, BoxLayout.X_AXIS));

		textFieldOCV = new JTextField();
		textFieldOCV.setHorizontalAlignment(SwingConstants.CENTER);
		panel_6.add(textFieldOCV);
		textFieldOCV.setColumns(10);

		panel_9 = new JPanel();
		add(panel_9, BorderLayout.WEST);

		btnNewButton = new JButton(I18nUtils.getI18nString(KEY_BROWSER));
		btnNewButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				chooseFiles();
			}
		});

		panel_9.setLayout(new BoxLayout(panel_9, BoxLayout.Y_AXIS));

		chooseFileLabel = new JLabel(I18nUtils.getI18nString(KEY_CHOOSE_TWO_FILES));
		chooseFileLabel.setFont(new Font("微软雅黑", Font.PLAIN, 16));
		panel_9.add(chooseFileLabel);
		panel_9.add(btnNewButton);

		chckbxCBM = new JCheckBox("cust(mt)_battery_meter.h");
		chckbxCBM.setEnabled(false);
		panel_9.add(chckbxCBM);

		chckbxCBMT = new JCheckBox("cust(mt)_battery_meter_table.h");
		chckbxCBMT.setEnabled(false);
		panel_9.add(chckbxCBMT);

		lblNewLabel_13 = new JLabel();
		lblNewLabel_13.setFont(new Font("微软雅黑", Font.PLAIN, 16));
		panel_9.add(lblNewLabel_13);
		// The red development-mode label appears only when DevelopmentParams.isConfig is set;
		// otherwise it is hidden.
		if (DevelopmentParams.isConfig) {
			lblNewLabel_13.setForeground(SystemColor.red);
			lblNewLabel_13.setText(I18nUtils.getI18nString(KEY_DEVELOPMENT_MODE));
		} else {
			lblNewLabel_13.setVisible(false);
		}

		JPanel panel_7 = new JPanel();
		panel_7.setBorder(new LineBorder(SystemColor.activeCaption));
		add(panel_7, BorderLayout.EAST);

		panel_7.setLayout(new BoxLayout(panel_7, BoxLayout.Y_AXIS));

		JLabel lblNewLabel_5 = new JLabel("Rsence(m\u03A9)");
		lblNewLabel_5.setHorizontalAlignment(SwingConstants.CENTER);
		panel_7.add(lblNewLabel_5);

		textFieldRsence = new JTextField();
		textFieldRsence.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldRsence.setEditable(false);
		panel_7.add(textFieldRsence);
		textFieldRsence.setColumns(10);

		JLabel lblNewLabel_6 = new JLabel("Rpcb(m\u03A9)");
		lblNewLabel_6.setHorizontalAlignment(SwingConstants.CENTER);
		panel_7.add(lblNewLabel_6);

		textFieldRpcb = new JTextField();
		textFieldRpcb.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldRpcb.setEditable(false);
		panel_7.add(textFieldRpcb);
		textFieldRpcb.setColumns(10);

		panel_8 = new JPanel();
		panel_8.setBorder(new LineBorder(SystemColor.activeCaption));
		add(panel_8, BorderLayout.SOUTH);
		panel_8.setLayout(new BoxLayout(panel_8, BoxLayout.Y_AXIS));

		panel_14 = new JPanel();
		panel_14.setBorder(new LineBorder(SystemColor.activeCaption));
		panel_8.add(panel_14);
		panel_14.setLayout(new BoxLayout(panel_14, BoxLayout.X_AXIS));

		panel_16 = new JPanel();
		panel_16.setBorder(new MatteBorder(0, 1, 0, 1, (Color) SystemColor.activeCaption));
		panel_14.add(panel_16);
		panel_16.setLayout(new GridLayout(2, 2, 1, 0));

		label = new JLabel("Q_MAX_SYS_VOLTAGE(mV)");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		panel_16.add(label);

		label_1 = new JLabel("BATTERYPSEUDO1(%)");
		label_1.setHorizontalAlignment(SwingConstants.CENTER);
		panel_16.add(label_1);

		textFieldQMaxSysVoltage = new JTextField();
		textFieldQMaxSysVoltage.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldQMaxSysVoltage.setEditable(false);
		textFieldQMaxSysVoltage.setColumns(10);
		panel_16.add(textFieldQMaxSysVoltage);

		textFieldBatteryPseudo1 = new JTextField();
		textFieldBatteryPseudo1.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldBatteryPseudo1.setEditable(false);
		textFieldBatteryPseudo1.setColumns(10);
		panel_16.add(textFieldBatteryPseudo1);

		panel_17 = new JPanel();
		panel_17.setBorder(new MatteBorder(0, 0, 0, 1, (Color) SystemColor.activeCaption));
		panel_14.add(panel_17);
		panel_17.setLayout(new GridLayout(3, 3, 1, 0));

		lblNewLabel_24 = new JLabel("");
		panel_17.add(lblNewLabel_24);

		lblNewLabel_15 = new JLabel("0\u2103");
		lblNewLabel_15.setHorizontalAlignment(SwingConstants.CENTER);
		panel_17.add(lblNewLabel_15);

		lblNewLabel_16 = new JLabel("-10\u2103");
		lblNewLabel_16.setHorizontalAlignment(SwingConstants.CENTER);
		panel_17.add(lblNewLabel_16);

		lblNewLabel_14 = new JLabel(I18nUtils.getI18nString(KEY_LOW_TEMPERATURE_BOOT_VOLTAGE));
		lblNewLabel_14.setHorizontalAlignment(SwingConstants.RIGHT);
		panel_17.add(lblNewLabel_14);
		lblNewLabel_14.setAlignmentX(Component.CENTER_ALIGNMENT);

		textFieldLowV0 = new JTextField();
		textFieldLowV0.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldLowV0.setEditable(false);
		panel_17.add(textFieldLowV0);
		textFieldLowV0.setColumns(10);

		textFieldLowVN10 = new JTextField();
		textFieldLowVN10.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldLowVN10.setEditable(false);
		panel_17.add(textFieldLowVN10);
		textFieldLowVN10.setColumns(10);

		lblNewLabel_7 = new JLabel("");
		panel_17.add(lblNewLabel_7);

		textFieldT0Warn = new JTextField();
		textFieldT0Warn.setEditable(false);
		textFieldT0Warn.setHorizontalAlignment(SwingConstants.CENTER);
		panel_17.add(textFieldT0Warn);
		textFieldT0Warn.setColumns(10);

		textFieldTN10Warn = new JTextField();
		textFieldTN10Warn.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldTN10Warn.setEditable(false);
		panel_17.add(textFieldTN10Warn);
		textFieldTN10Warn.setColumns(10);

		panel_1 = new JPanel();
		panel_1.setBorder(new EmptyBorder(0, 1, 0, 1));
		panel_14.add(panel_1);
		panel_1.setLayout(new GridLayout(2, 5, 1, 0));

		lblNewLabel_18 = new JLabel("");
		panel_1.add(lblNewLabel_18);

		lblNewLabel_19 = new JLabel("HOT");
		lblNewLabel_19.setHorizontalAlignment(SwingConstants.CENTER);
		panel_1.add(lblNewLabel_19);

		lblNewLabel_20 = new JLabel("WARM");
		lblNewLabel_20.setHorizontalAlignment(SwingConstants.CENTER);
		panel_1.add(lblNewLabel_20);

		lblNewLabel_21 = new JLabel("COOL");
		lblNewLabel_21.setHorizontalAlignment(SwingConstants.CENTER);
		panel_1.add(lblNewLabel_21);

		lblNewLabel_22 = new JLabel("COLD");
		lblNewLabel_22.setHorizontalAlignment(SwingConstants.CENTER);
		panel_1.add(lblNewLabel_22);

		lblNewLabel_23 = new JLabel("PSEUDO1");
		lblNewLabel_23.setHorizontalAlignment(SwingConstants.RIGHT);
		panel_1.add(lblNewLabel_23);

		textFieldPHot = new JTextField();
		textFieldPHot.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPHot.setEditable(false);
		panel_1.add(textFieldPHot);
		textFieldPHot.setColumns(10);

		textFieldPWarm = new JTextField();
		textFieldPWarm.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPWarm.setEditable(false);
		panel_1.add(textFieldPWarm);
		textFieldPWarm.setColumns(10);

		textFieldPCool = new JTextField();
		textFieldPCool.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPCool.setEditable(false);
		panel_1.add(textFieldPCool);
		textFieldPCool.setColumns(10);

		textFieldPCold = new JTextField();
		textFieldPCold.setHorizontalAlignment(SwingConstants.CENTER);
		textFieldPCold.setEditable(false);
		panel_1.add(textFieldPCold);
		textFieldPCold.setColumns(10);

		panel_15 = new JPanel();
		panel_8.add(panel_15);

		btnRun = new JButton(I18nUtils.getI18nString(KEY_RUN));
		panel_15.add(btnRun);

		btnRun.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				calculate();
			}
		});
	}

	/**
	 * 根据输入的温度、搭机压、平均电流和开机电压，计算BATTERYPSEUDO1和Q_MAX_SYS_VOLTAGE，
	 * 并写回CBM文件
	 */
	protected void calculate() {
		float[] temp = new float[4];
		float[] voltages = new float[4];
		float[] currents = new float[4];
		float cv = 0.0f;
		// Columns are read in order 0 to 3 (HOT, WARM, COOL, COLD), temperature, then voltage,
		// then current. The first rejected field stops the whole run.
		for (int i = 0; i < 4; i++) {
			temp[i] = Utils.getValue(textFieldTempArray[i]);
			// A reading of -99999 from Utils.getValue ends the run before any table is computed or
			// any file written. The float is compared with a small tolerance.
			if (Math.abs(temp[i] + 99999) < 0.000001) {
				return;
			}

			voltages[i] = Utils.getValue(textFiledVoltageArray[i]);
			if (Math.abs(voltages[i] + 99999) < 0.000001) {
				return;
			}

			currents[i] = Utils.getValue(textFiledCurrentArray[i]);
			if (Math.abs(currents[i] + 99999) < 0.000001) {
				return;
			}
		}

		cv = Utils.getValue(textFieldOCV);
		// Same -99999 check as the loop, here compared exactly.
		if (cv == -99999) {
			return;
		}

		// tableCBMT and tableRV are assigned by parseFiles from the meter table file, so that file
		// must be parsed before Run.
		SLEACalculate slea = new SLEACalculate(tableCBMT, tableRV);
		slea.calculateNewContinuousDORTable();

		int[][][] newDORTable = new int[4][][];
		// 以新的连续table计算定制的OCV-DOD表
		for (int i = 0; i < 4; i++)
		{
			// The cast truncates toward zero, so 25.9 uses the 25 table and -10.7 uses the -10
			// table.
			newDORTable[i] = slea.calculateNewCustomDORTableByTemp((int) temp[i]);
			System.out.println("newDORTable[" + temp[i] + "]=");
			Utils.printArray(newDORTable[i]);
		}
		/*
		 * 分别返回以下几个值：BAT_PSEUDO1，LowTemperatureBootVoltageV0，LowTemperatureBootVoltageVN10，
		 * 以及0度和-10度的警告标志
		 */
		int[] ret = slea.calculateBatteryPesudo1(voltages, temp, newDORTable);
		// 更新试算表
		/* 显示BATTER_PSEUDO1，LOW_Temp */
		textFieldBatteryPseudo1.setText(ret[0] + "");
		// The four entries fill the HOT, WARM, COOL and COLD fields in index order.
		int[] pseudo1 = slea.getPseudo1();
		textFieldPHot.setText(pseudo1[0] + "");
		textFieldPWarm.setText(pseudo1[1] + "");
		textFieldPCool.setText(pseudo1[2] + "");
		textFieldPCold.setText(pseudo1[3] + "");

		/* 显示Low Temp */
		textFieldLowV0.setText(ret[1] + "");
		textFieldLowVN10.setText(ret[2] + "");

		/* 显示T0Warn和TN10Warn */
		textFieldT0Warn.setText(ret[3] == 1 ? "Warning" : "OK");
		// Only a flag equal to 1 shows Warning; any other value shows OK.
		textFieldTN10Warn.setText(ret[4] == 1 ? "Warning" : "OK");

		/* 1.写回PSEUDO1 */
		String writeBackFileName = currentPath + File.separatorChar + realFileName[0];
		System.out.println("writeBackFileName=" + writeBackFileName);
		// This is written before Q_MAX_SYS_VOLTAGE is computed, since that calculation takes
		// ret[0]. Both replacements go to one file: currentPath plus realFileName[0], the folder
		// and name of the meter header that parseFiles read last.
		FileUtil.replaceContentInFile(FileContentCache.oldBatteryPesudo1,
				"#define BATTERYPSEUDO1 " + ret[0], writeBackFileName);

		/* 2.写回 Q_MAX_SYS_VOLTAGE */
		int qMaxSysVoltage = slea.calculateQMaxSysVoltage(cv, voltages, currents, newDORTable, ret[0]);
		textFieldQMaxSysVoltage.setText(qMaxSysVoltage + "");
		FileUtil.replaceContentInFile(FileContentCache.oldQMaxSysVoltage,
				"#define Q_MAX_SYS_VOLTAGE " + qMaxSysVoltage, writeBackFileName);

		// 通知完成
		int op = JOptionPane.showConfirmDialog(this,
				I18nUtils.getI18nString("key_hint_calculate_success_message") + currentPath,
				I18nUtils.getI18nString("key_hint_calculate_success_title"), JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
		// Only YES continues to the profile calculation. NO, CANCEL or closing the dialog leave
		// the already written file as it is.
		if (op == JOptionPane.YES_OPTION) {
			// 计算电池profile
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					// Deferred with invokeLater so the profile calculation starts after this
					// handler returns. If the directory no longer exists, nothing runs.
					File newFilesPath = new File(currentPath);
					if (!newFilesPath.exists()) {
						return;
					}

					// Only regular files are passed on; subdirectories are dropped.
					File[] files = newFilesPath.listFiles(new FileFilter() {

						@Override
						public boolean accept(File pathname) {
							if (pathname.isFile()) {
								return true;
							} else {
								return false;
							}
						}
					});
					// this.params is given only by the three-argument constructor; otherwise its
					// entries are null and the profile run asks for them. Its first two entries
					// pass through unchanged, and the last two take the low-temperature boot
					// voltages just shown.
					String[] params = new String[4];
					// [2]0度boot压, [3]-10度boot压
					params[0] = SystemLoadingAdjustPanel.this.params[0];
					params[1] = SystemLoadingAdjustPanel.this.params[1];
					params[2] = textFieldLowV0.getText();
					params[3] = textFieldLowVN10.getText();
					new BatteryProfilePanel(files, params).accurateCalculate(outDir);
				}
			});
		}
	}

	/**
	 * @param new0Table 新的0度温度对应的ocv-dod关系表
	 * @param newDod0   newDod0为原来0度ocv(Vb)向下查表得到的DOD值,需要找到该值附近两(一)点[dod,
	 *                  ocv],进而用一次函数的方法求得OCV。
	 * @return 查表的结果
	 */
	private int findNewOCV(int[][] new0Table, int newDod0) {
		int i = 0;
		// Scans from the last row toward the first, each row read as [dod, ocv]. An exact DOD
		// match returns that row's OCV, and the first row with a smaller DOD ends the scan. If no
		// row has a DOD at or below newDod0, the result is -1.
		for (i = new0Table.length - 1; i >= 0; i--) {
			if (new0Table[i][0] == newDod0) {
				return new0Table[i][1];
			} else if (new0Table[i][0] < newDod0) {
				break;
			}
		}
		if (i != -1) {
			return (new0Table[i][1] + new0Table[i + 1][1]) / (new0Table[i + 1][0] - new0Table[i][0]);
		} else {
			return -1;
		}
	}

	private void chooseFiles() {
		final JFileChooser chooser = new JFileChooser(selectedPath);
		chooser.setVisible(true);
		chooser.setMultiSelectionEnabled(true);
		chooser.addPropertyChangeListener(new PropertyChangeListener() {
			/** 是否正在处理事件，防止重入 */
			private boolean handlingEvent = false;

			public void propertyChange(PropertyChangeEvent evt) {

				// setCurrentDirectory and setSelectedFile fire these same property events again;
				// the flag drops those nested calls.
				if (handlingEvent) {
					return;
				} else {
					handlingEvent = true;
				}
				final String propertyName = evt.getPropertyName();
				if (propertyName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)
						|| propertyName.equals(JFileChooser.DIRECTORY_CHANGED_PROPERTY)) {
					File selectedFile = (File) evt.getNewValue();
					if (selectedFile != null) {
						// Clicking a directory navigates into it; clicking a file approves the
						// dialog at once.
						if (selectedFile.isDirectory()) {
							chooser.setCurrentDirectory(selectedFile);
						} else {
							chooser.setSelectedFile(selectedFile);
							if (chooser.getSelectedFile() != null) {
								chooser.approveSelection();
							}
						}
					}
				}
				handlingEvent = false;
			}
		});

		// selectedPath remembers the first chosen file's folder for the next Browse.
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			// 实现记录路径
			selectedPath = chooser.getSelectedFiles()[0].getParent();
			// 解析
			File[] files = chooser.getSelectedFiles();
			parseFiles(files);
		}
	}

	/**
	 * Files are recognised by name, ignoring case, in cust_ or mt_ form; any other file is skipped
	 * without notice. When two files of one kind are given, the later one wins, and selectedPath
	 * ends at the last file's folder.
	 */
	private void parseFiles(File[] files) {
		if (files == null) {
			throw new IllegalArgumentException("files cannot be null!");
		} else {
			for (File file : files) {
				String fileName = file.getName();
				selectedPath = file.getParent();
				// 读取文件内容到缓存中
				if ("cust_battery_meter_table.h".equalsIgnoreCase(fileName)
						|| "mt_battery_meter_table.h".equalsIgnoreCase(fileName)) {
					realFileName[1] = fileName;
					mCustBatteryMeterTableFile = file;
					chckbxCBMT.setSelected(true);
					// The cache buffer is emptied before appending, so it holds only the latest
					// table file's text.
					String result = FileUtil.parseFile(mCustBatteryMeterTableFile);
					FileContentCache.mBatteryMeterTableFileContent.delete(0,
							FileContentCache.mBatteryMeterTableFileContent.length());
					FileContentCache.mBatteryMeterTableFileContent.append(result);
					// 解析前端参数
					try {
						// On a parse error the dialog is shown, but the checkbox stays ticked and
						// the cache keeps the new text. If the second parse fails, tableCBMT is
						// already replaced while tableRV keeps its earlier value.
						tableCBMT = CustBatteryMeterTable.parseInstance(result);
						tableRV = ResistanceVoltageTable.parseInstance(result);
					} catch (CommonException ex) {
						ExceptionUtil.fileNotValid(this, ex);
					}
				} else if ("cust_battery_meter.h".equalsIgnoreCase(fileName)
						|| "mt_battery_meter.h".equalsIgnoreCase(fileName)) {
					realFileName[0] = fileName;
					mCustBatteryMeterFile = file;
					currentPath = file.getParent();
					// CustBatteryMeterFile已经选择上了，马上解析保存在CustBatteryMeter中
					chckbxCBM.setSelected(true);
					// As with the table file, the buffer is cleared first and holds only the
					// latest meter file's text.
					String result = FileUtil.parseFile(mCustBatteryMeterFile);
					FileContentCache.mBatteryMeterFileContent.delete(0,
							FileContentCache.mBatteryMeterFileContent.length());
					FileContentCache.mBatteryMeterFileContent.append(result);
					try {
						// Same failure rule as the table file: values parsed before the failing
						// call keep their new state. Later ones, and the Rsence and Rpcb fields,
						// keep their old state.
						meter = CustBatteryMeter.parseInstance(result);
						meterCurrent = CustBatteryMeterCurrent.parseInstance(result);
						// 缓存起来
						BatteryPesudo1.parseInstance(result);
						QMaxSysVoltage.parseInstance(result);
						RValue.parseRFGValue(result);
						RValue.parseRPCBValue(result);
						// 更新显示
						textFieldRsence.setText(RValue.getRFGValue() + "");
						textFieldRpcb.setText(RValue.getRPCBValue() + "");
					} catch (CommonException ex) {
						ExceptionUtil.fileNotValid(this, ex);
					}
				}
			}
		}
	}
}
