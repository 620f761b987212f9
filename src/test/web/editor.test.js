// Jobs 27 and 28: the workflow and routine editor pages in headless Chromium, against the
// stand-in server with the plug-in, started as the README starts it.
const { test, before, after } = require('node:test');
const assert = require('node:assert');
const { spawn } = require('node:child_process');
const fs = require('node:fs');
const path = require('node:path');
const { chromium } = require('playwright-core');

const target = path.resolve(__dirname, '../../../target');
const dir = path.join(target, 'webtest');
const workflows = path.join(dir, 'plugins/workflows/workflows');
let server, browser, page, output = '';

function type(line) {
    server.stdin.write(line + '\n');
}

async function waitFor(text) {
    for (let i = 0; i < 100 && !output.includes(text); i++) {
        await new Promise(resolve => setTimeout(resolve, 100));
    }
    assert.ok(output.includes(text), text + ' not in:\n' + output);
}

before(async () => {
    fs.rmSync(dir, {recursive: true, force: true});
    fs.mkdirSync(workflows, {recursive: true});
    fs.writeFileSync(path.join(workflows, 'hello.json'), JSON.stringify({name: 'hello', workflow: [{id: 'WriteMessage',
        name: 'Write message', output: null, inputs: {message: {type: 'input', accepts: ['text'], value: {type: 'text', value: 'hello'}},
            name: {type: 'input', accepts: ['text'], value: {type: 'text', value: ''}}, broadcast: {type: 'checkbox', value: false}}}]}));
    const classpath = path.join(target, 'classes') + ':' + fs.readFileSync(path.join(target, 'classpath.txt'), 'utf8').trim();
    server = spawn('java', ['-cp', classpath, 'standin.StandInServer'], {cwd: dir});
    server.stdout.on('data', data => output += data);
    await waitFor('Starting web-server');
    browser = await chromium.launch({executablePath: '/usr/bin/chromium', args: ['--no-sandbox', '--disable-gpu',
        '--disable-quic', '--no-first-run', '--disable-background-networking', '--disable-component-update', '--disable-sync']});
    page = await browser.newPage({viewport: {width: 1200, height: 1400}});
    page.on('dialog', dialog => dialog.accept());
});

after(async () => {
    await browser.close();
    type('stop');
});

test('the workflow editor creates, reorders, saves, edits and deletes a workflow', async () => {
    await page.goto('http://localhost:9000/workflows.html');
    await page.fill('#new-name', 'web');
    await page.click('#create');
    for (const label of ['Set variable', 'Write message', 'Set weather']) {
        await page.selectOption('#palette', {label});
        await page.click('#add');
    }
    const cards = page.locator('.element');
    await cards.nth(0).locator('.field input[type=text]').fill('Hi from the web');
    await cards.nth(0).locator('.output input').fill('greeting');
    await cards.nth(1).locator('.field input[type=text]').nth(0).fill('greeting');
    await cards.nth(1).locator('.field select').nth(0).selectOption('variable');
    await cards.nth(1).locator('input[type=checkbox]').check({force: true});
    await cards.nth(2).locator('.field select').selectOption('thunder');
    const handle = await cards.nth(2).locator('.handle').boundingBox();
    const top = await cards.nth(0).boundingBox();
    await page.mouse.move(handle.x + 5, handle.y + 5);
    await page.mouse.down();
    await page.mouse.move(handle.x + 5, handle.y - 20, {steps: 5});
    await page.mouse.move(top.x + 20, top.y + 5, {steps: 15});
    await page.mouse.up();
    await page.fill('#permission', 'web.use');
    await page.click('#add-permission');
    await page.click('#save');
    await page.waitForSelector('.toast');
    assert.ok(fs.readFileSync(path.join(workflows, 'web.json'), 'utf8').includes('"web.use"'));

    type('join Steve');
    type('wf run web');
    await waitFor('[Steve] Hi from the web');
    assert.ok(output.indexOf('weather thunder') < output.indexOf('[Steve] Hi from the web'), output);

    await cards.nth(1).locator('.field input[type=text]').fill('Edited');
    await page.click('#save');
    await new Promise(resolve => setTimeout(resolve, 500));
    type('wf run web');
    await waitFor('[Steve] Edited');

    await page.click('#delete');
    await new Promise(resolve => setTimeout(resolve, 500));
    type('wf run web');
    await waitFor("Workflow 'web' doesn't exist!");
});

test('the routine editor creates, saves and deletes routines that fire', async () => {
    await page.goto('http://localhost:9000/routines.html');
    await page.fill('#new-name', 'greet');
    await page.click('#create');
    await page.selectOption('#event', 'join');
    await page.selectOption('#workflow', 'hello');
    await page.click('#add');
    await page.click('#save');
    await page.waitForSelector('.toast');
    type('join Alex');
    await waitFor('[Alex] hello');

    await page.fill('#new-name', 'tick');
    await page.click('#create');
    await page.selectOption('#event', 'repeat');
    await page.fill('#time', '1');
    await page.selectOption('#workflow', 'hello');
    await page.click('#add');
    await page.click('#save');
    await waitFor('[CONSOLE] hello');

    await page.click('#delete');
    await new Promise(resolve => setTimeout(resolve, 500));
    assert.ok(!fs.existsSync(path.join(dir, 'plugins/workflows/routines/tick.json')));
});
